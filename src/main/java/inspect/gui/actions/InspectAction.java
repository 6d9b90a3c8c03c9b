package inspect.gui.actions;

import diagramModel.ClassVertex;

import inspect.Inspector;
import inspect.gui.ObjectInspectPanel;
import inspect.gui.SwingUtils;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

/**
 * Opens an inspect panel of the vertex on top of the Inspector's panels: the static members of a
 * class vertex, or the members of the object of an object vertex.
 */
@SuppressWarnings("serial")
public class InspectAction extends AbstractAction {

    public final ClassVertex classVertex;

    public InspectAction(ClassVertex classVertex) {
        super(ResourceBundle.getBundle("inspect/Bundle").getString("INSPECT_OBJECT"), SwingUtils.inspectIcon);
        this.classVertex = classVertex;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Inspector.getInstance().addNewPanel(new ObjectInspectPanel(classVertex));
    }
}
