// Stand-in for the diagram library's graph (y.base.Graph): nodes, directed edges and data
// providers registered by key. Access is synchronized, as the game's thread reaches the graph too.
package y.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph {

    /** Debug switch read by y.util.SkipList. */
    public static boolean z;

    private final List<Node> nodes = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();
    private final Map<Object, DataProvider> dataProviders = new HashMap<>();

    public synchronized Node createNode() {
        Node node = new Node(this);
        nodes.add(node);
        return node;
    }

    public synchronized Edge createEdge(Node source, Node target) {
        Edge edge = new Edge(source, target);
        edges.add(edge);
        return edge;
    }

    /** Removes the node together with its edges. */
    public synchronized void removeNode(Node node) {
        for (Edge edge : new ArrayList<>(edges)) {
            if (edge.source() == node || edge.target() == node) {
                removeEdge(edge);
            }
        }
        nodes.remove(node);
    }

    public synchronized void removeEdge(Edge edge) {
        edges.remove(edge);
    }

    public synchronized boolean contains(Node node) {
        return node != null && nodes.contains(node);
    }

    public synchronized boolean contains(Edge edge) {
        return edge != null && edges.contains(edge);
    }

    public synchronized NodeCursor nodes() {
        return new NodeCursor(new ArrayList<>(nodes));
    }

    public synchronized EdgeCursor edges() {
        return new EdgeCursor(new ArrayList<>(edges));
    }

    public synchronized List<Node> getNodeList() {
        return new ArrayList<>(nodes);
    }

    public synchronized List<Edge> getEdgeList() {
        return new ArrayList<>(edges);
    }

    public synchronized void addDataProvider(Object key, DataProvider provider) {
        dataProviders.put(key, provider);
    }

    public synchronized DataProvider getDataProvider(Object key) {
        return dataProviders.get(key);
    }

    public EdgeMap createEdgeMap() {
        return new EdgeMap() {
            private final Map<Object, Object> values = new HashMap<>();

            @Override
            public void set(Object edge, Object value) {
                values.put(edge, value);
            }

            @Override
            public Object get(Object edge) {
                return values.get(edge);
            }

            @Override
            public boolean getBool(Object edge) {
                return Boolean.TRUE.equals(values.get(edge));
            }
        };
    }

    /** The stand-in's edge maps are not registered with the graph, so there is nothing to release. */
    public void disposeEdgeMap(EdgeMap map) {
    }
}
