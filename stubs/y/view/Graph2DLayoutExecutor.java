// Stand-in for the diagram library's y.view.Graph2DLayoutExecutor: lays out the graph of a view,
// then fits the view to it as its LayoutMorpher says.
package y.view;

import y.layout.Layouter;

public class Graph2DLayoutExecutor {

    private final LayoutMorpher layoutMorpher = new LayoutMorpher();

    public LayoutMorpher getLayoutMorpher() {
        return layoutMorpher;
    }

    public void doLayout(Graph2DView view, Layouter layouter) {
        layouter.doLayout(view.getGraph2D());
        view.fitContent(layoutMorpher.isSmoothViewTransform(), layoutMorpher.isEasedExecution());
        view.updateView();
    }
}
