// Stand-in for the diagram library's y.view.NavigationMode: dragging pans the view, and a right
// click shows the popup of its PopupMode for the node under the mouse, or for the empty paper.
package y.view;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import y.base.Node;

public class NavigationMode extends ViewMode {

    private PopupMode popupMode;
    private Point lastDrag;

    public void setPopupMode(PopupMode popupMode) {
        this.popupMode = popupMode;
    }

    public PopupMode getPopupMode() {
        return popupMode;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (popupMode == null || !SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        Node node = getHitInfo(e).getHitNode();
        JPopupMenu menu = node != null ? popupMode.getNodePopup(node)
                : popupMode.getPaperPopup(view.toWorldCoordX(e.getX()), view.toWorldCoordY(e.getY()));
        if (menu != null && menu.getComponentCount() > 0) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        lastDrag = SwingUtilities.isLeftMouseButton(e) ? e.getPoint() : null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (lastDrag != null) {
            double zoom = view.getZoom();
            java.awt.geom.Point2D p = view.getViewPoint2D();
            view.setViewPoint2D(p.getX() - (e.getX() - lastDrag.x) / zoom, p.getY() - (e.getY() - lastDrag.y) / zoom);
            lastDrag = e.getPoint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        lastDrag = null;
    }
}
