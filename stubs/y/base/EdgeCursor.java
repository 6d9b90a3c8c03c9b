// Stand-in for the diagram library's edge cursor (y.base.EdgeCursor); it walks a snapshot,
// so edges may be removed while walking.
package y.base;

import java.util.List;

public class EdgeCursor {

    private final List<Edge> edges;
    private int index;

    EdgeCursor(List<Edge> edges) {
        this.edges = edges;
    }

    public boolean ok() {
        return index < edges.size();
    }

    public Edge edge() {
        return edges.get(index);
    }

    public void next() {
        index++;
    }
}
