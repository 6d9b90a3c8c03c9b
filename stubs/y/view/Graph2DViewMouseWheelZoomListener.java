// Stand-in for the diagram library's y.view.Graph2DViewMouseWheelZoomListener: the wheel zooms
// the view around the mouse.
package y.view;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

public class Graph2DViewMouseWheelZoomListener implements MouseWheelListener {

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        Graph2DView view = (Graph2DView) SwingUtilities.getAncestorOfClass(Graph2DView.class, e.getComponent());
        if (view == null) {
            return;
        }
        double wx = view.toWorldCoordX(e.getX());
        double wy = view.toWorldCoordY(e.getY());
        view.setZoom(view.getZoom() * Math.pow(1.15, -e.getPreciseWheelRotation()));
        double zoom = view.getZoom();
        view.setViewPoint2D(wx - e.getX() / zoom, wy - e.getY() / zoom);
    }
}
