// Stand-in for the diagram library's y.layout.Layouter: computes node positions and edge routes.
package y.layout;

import y.view.Graph2D;

public interface Layouter {

    void doLayout(Graph2D graph);
}
