// Stand-in for the diagram library's y.view.ViewMode: receives the mouse events of the canvas
// of the view it is added to.
package y.view;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.event.MouseInputAdapter;

import y.base.Node;

public class ViewMode extends MouseInputAdapter {

    protected Graph2DView view;

    void setView(Graph2DView view) {
        this.view = view;
    }

    public Graph2DView getView() {
        return view;
    }

    public Graph2D getGraph2D() {
        return view.getGraph2D();
    }

    /** Finds the topmost node (the last painted) under the mouse. */
    public HitInfo getHitInfo(MouseEvent e) {
        double x = view.toWorldCoordX(e.getX());
        double y = view.toWorldCoordY(e.getY());
        Graph2D graph = getGraph2D();
        List<Node> nodes = graph.getNodeList();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            NodeRealizer r = graph.getRealizer(nodes.get(i));
            if (r != null && r.contains(x, y)) {
                return new HitInfo(nodes.get(i));
            }
        }
        return new HitInfo(null);
    }
}
