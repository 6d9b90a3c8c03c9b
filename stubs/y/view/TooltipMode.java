// Stand-in for the diagram library's y.view.TooltipMode: the canvas tooltip shows getNodeTip of
// the node under the mouse.
package y.view;

import java.awt.event.MouseEvent;

import y.base.Node;

public class TooltipMode extends ViewMode {

    @Override
    public void mouseMoved(MouseEvent e) {
        Node node = getHitInfo(e).getHitNode();
        view.getCanvasComponent().setToolTipText(node == null ? null : getNodeTip(node));
    }

    /** By default the label text of the node's realizer. */
    protected String getNodeTip(Node node) {
        NodeRealizer r = getGraph2D().getRealizer(node);
        return r == null ? null : r.getLabelText();
    }
}
