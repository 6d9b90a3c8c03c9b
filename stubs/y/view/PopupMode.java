// Stand-in for the diagram library's y.view.PopupMode: supplies the popup menus that
// NavigationMode shows on a right click. The defaults offer no menu (null).
package y.view;

import javax.swing.JPopupMenu;

import y.base.Node;

public class PopupMode {

    public JPopupMenu getNodePopup(Node v) {
        return null;
    }

    public JPopupMenu getPaperPopup(double x, double y) {
        return null;
    }
}
