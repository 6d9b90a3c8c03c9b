// Stand-in for the diagram library's y.view.DefaultGraph2DRenderer: paints all edges, then all
// nodes, through their realizers.
package y.view;

import java.awt.Graphics2D;
import java.util.List;

import y.base.Edge;
import y.base.Node;

public class DefaultGraph2DRenderer {

    private BridgeCalculator bridgeCalculator;

    public void setBridgeCalculator(BridgeCalculator bridgeCalculator) {
        this.bridgeCalculator = bridgeCalculator;
    }

    public BridgeCalculator getBridgeCalculator() {
        return bridgeCalculator;
    }

    public void paint(Graphics2D g, Graph2D graph) {
        List<Edge> edges = graph.getEdgeList();
        List<Node> nodes = graph.getNodeList();
        // The bridge calculator set above is never read here, so edge crossings get no bridges,
        // unlike the library's renderer, which draws them through it.
        for (Edge edge : edges) {
            EdgeRealizer r = graph.getRealizer(edge);
            if (r != null) {
                Graphics2D gc = (Graphics2D) g.create();
                r.paint(gc);
                gc.dispose();
            }
        }
        for (Node node : nodes) {
            NodeRealizer r = graph.getRealizer(node);
            if (r != null) {
                Graphics2D gc = (Graphics2D) g.create();
                r.paint(gc);
                gc.dispose();
            }
        }
    }
}
