// Stand-in for the diagram library's graph node (y.base.Node).
package y.base;

public class Node {

    final Graph graph;

    Node(Graph graph) {
        this.graph = graph;
    }

    public Graph getGraph() {
        return graph;
    }
}
