// Stand-in for the diagram library's y.view.Graph2D: a graph with a realizer for each node
// and edge, shown by the views registered with it.
package y.view;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;

public class Graph2D extends Graph {

    private final Map<Node, NodeRealizer> nodeRealizers = new HashMap<>();
    private final Map<Edge, EdgeRealizer> edgeRealizers = new HashMap<>();
    private final List<Graph2DView> views = new CopyOnWriteArrayList<>();

    @Override
    public synchronized Node createNode() {
        Node node = super.createNode();
        // Each new node gets a fresh GenericNodeRealizer, unlike the library, which copies the
        // graph's default node realizer, a ShapeNodeRealizer unless changed.
        nodeRealizers.put(node, new GenericNodeRealizer());
        return node;
    }

    @Override
    public synchronized Edge createEdge(Node source, Node target) {
        Edge edge = super.createEdge(source, target);
        // Likewise a plain EdgeRealizer, where the library copies the default edge realizer, a
        // PolyLineEdgeRealizer unless changed.
        setRealizer(edge, new EdgeRealizer());
        return edge;
    }

    @Override
    public synchronized void removeNode(Node node) {
        super.removeNode(node);
        nodeRealizers.remove(node);
    }

    @Override
    public synchronized void removeEdge(Edge edge) {
        super.removeEdge(edge);
        edgeRealizers.remove(edge);
    }

    public synchronized void setRealizer(Node node, NodeRealizer realizer) {
        if (contains(node)) {
            nodeRealizers.put(node, realizer);
        }
    }

    /** Ignored for an edge that is not in this graph (null included). */
    public synchronized void setRealizer(Edge edge, EdgeRealizer realizer) {
        if (contains(edge)) {
            realizer.bind(this, edge);
            edgeRealizers.put(edge, realizer);
        }
    }

    public synchronized NodeRealizer getRealizer(Node node) {
        return nodeRealizers.get(node);
    }

    public synchronized EdgeRealizer getRealizer(Edge edge) {
        return edgeRealizers.get(edge);
    }

    void addView(Graph2DView view) {
        views.add(view);
    }

    public void updateViews() {
        for (Graph2DView view : views) {
            view.updateView();
        }
    }

    /** The box around all nodes and bends, or null for an empty graph. */
    public synchronized Rectangle2D getBoundingBox() {
        Rectangle2D box = null;
        for (NodeRealizer r : nodeRealizers.values()) {
            Rectangle2D nodeBox = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            box = box == null ? nodeBox : box.createUnion(nodeBox);
        }
        for (EdgeRealizer r : edgeRealizers.values()) {
            for (Point2D p : r.getBends()) {
                box.add(p);
            }
        }
        return box;
    }
}
