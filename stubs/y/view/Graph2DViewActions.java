// Stand-in for the diagram library's y.view.Graph2DViewActions: keyboard actions of a view
// (zoom in, zoom out, fit content) while it has the focus.
package y.view;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class Graph2DViewActions {

    private final Graph2DView view;

    public Graph2DViewActions(Graph2DView view) {
        this.view = view;
    }

    /**
     * Only zoom in, zoom out and fit content are bound here, each to Ctrl plus the listed keys;
     * the library's install also registers editing actions such as deleting the selection.
     */
    public void install() {
        bind("ZOOM_IN", () -> view.setZoom(view.getZoom() * 1.25), KeyEvent.VK_ADD, KeyEvent.VK_PLUS, KeyEvent.VK_EQUALS);
        bind("ZOOM_OUT", () -> view.setZoom(view.getZoom() / 1.25), KeyEvent.VK_SUBTRACT, KeyEvent.VK_MINUS);
        bind("FIT_CONTENT", view::fitContent, KeyEvent.VK_0);
    }

    private void bind(String name, Runnable action, int... keys) {
        for (int key : keys) {
            view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK), name);
        }
        view.getActionMap().put(name, new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }
}
