/*
 * Builds a collapsible section that lists a diagram vertex's operations carrying the Show
 * annotation, with one OperationJPanel row for each. An ObjectVertex lists its non-static
 * operations and binds every row to the vertex's target object. Any other ClassVertex lists only
 * static operations and has no target. A top-level panel then walks the superclass chain through
 * Model and nests one non-top-level OperationsJPanel per ancestor inside its own collapsible pane,
 * and all of these reuse the same vertex and target object. getAllOperationPanels flattens this
 * tree back into one set of rows.
 */
package inspect.gui;

import annotations.Show;

import diagramModel.ClassVertex;
import diagramModel.ContentVertex;
import diagramModel.Model;
import diagramModel.ObjectVertex;
import diagramModel.Operation;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.VerticalLayout;

public class OperationsJPanel extends JPanel {

    /**
     * The vertex whose target object every row invokes on, including the rows in nested inherited
     * sections.
     */
    private final ClassVertex vertex;
    private final Object targetObject;
    /**
     * When null, operations come from vertex itself. Otherwise they come from this ancestor class,
     * while the rows still invoke on vertex's object.
     */
    private final ClassVertex superVertex;
    /**
     * Only a top-level panel walks the superclass chain, and nested panels are built with false so
     * the walk happens once. A non-top-level panel needs a non-null superVertex, because its title
     * reads the ancestor's name.
     */
    private final boolean topLevel;
    private Collection<OperationJPanel> operationPanels;
    private Collection<OperationsJPanel> inheritedOperationsPanels;
    private JXCollapsiblePane opPanel;

    public OperationsJPanel(final ClassVertex vertex, final ClassVertex superVertex, boolean topLevel) {
        this.vertex = vertex;
        this.superVertex = superVertex;
        this.topLevel = topLevel;
        
        // Only object vertices carry an instance to invoke on, so class vertices keep a null
        // target, which matches their static-only operation list.
        if(vertex instanceof ObjectVertex)
            this.targetObject = ((ObjectVertex)vertex).getTargetObject();
        else 
            this.targetObject = null;
        
        init();
    }

    private void initComponents() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));
    }

    private void init() {

        operationPanels = new HashSet<OperationJPanel>();
        inheritedOperationsPanels = new HashSet<OperationsJPanel>();
        List<Operation> operations;

        // object vertices show instance operations, class vertices only static ones
        if (superVertex == null) {
            if (vertex instanceof ObjectVertex) {
                operations = vertex.getOperations();
                operations.removeAll(vertex.getStaticOperations());
            } else {
                operations = vertex.getStaticOperations();
            }
                
        } else {
            if (vertex instanceof ObjectVertex) {
                // Uses the same instance/static split as above, but on the ancestor, so inherited
                // methods are listed while their rows still target this vertex's object.
                operations = superVertex.getOperations();
                operations.removeAll(superVertex.getStaticOperations());
                
            } else {
                operations = superVertex.getStaticOperations();
            }
                
        }

        this.setLayout(new VerticalLayout());
        this.opPanel = new JXCollapsiblePane();
        opPanel.setLayout(new VerticalLayout(1));
        opPanel.getContentPane().setBackground(SwingUtils.BCK_DISABLED_GREY);
        StringBuilder title = new StringBuilder();
        title.append(ResourceBundle.getBundle("inspect/Bundle").getString("OPERATIONS")).append(" ");

        // Nested sections append the inherited-from text and the ancestor's simple name, for
        // example "Base". Here superVertex must be non-null, or the call throws
        // NullPointerException.
        if (!topLevel) {
            title.append(ResourceBundle.getBundle("inspect/Bundle").getString("INHERITED_FROM")).append(" ").append(superVertex.getSimpleName());
        }

        this.add(new Header(25, title.toString(), opPanel, SwingUtils.BLUE));
        // Row backgrounds alternate, starting with white, and only rows that pass the Show check
        // flip the flag. For example, shown A, hidden B and shown C come out white, then grey.
        boolean grey = false;

        for (Operation o : operations) {
            if (o.getMethod().isAnnotationPresent(Show.class)) {
                
                OperationJPanel panel;
                
                if (grey)
                    panel = new OperationJPanel(o, targetObject, 20, SwingUtils.LT_GREY, this);
                else
                    panel = new OperationJPanel(o, targetObject, 20, Color.white, this);
                
                operationPanels.add(panel);
                opPanel.add(panel);
                
                grey = !grey;
            }
        }

        // Starts collapsed, so only the header shows until the user expands it.
        opPanel.setCollapsed(true);
        this.add(opPanel);

        if (this.topLevel) {
            // The superclass is resolved through the model vertex registered for this vertex's
            // type, not through vertex itself.
            ContentVertex newSuperVertex = Model.getSuperClassVertex(Model.findVertexByType(vertex.getType()));

            if (newSuperVertex instanceof ClassVertex) {
                this.addInheritedOperations((ClassVertex) newSuperVertex);
            }
        }
    }

    /**
     * Recursively adds one nested panel per ancestor, nearest first, and stops when
     * getSuperClassVertex returns anything that is not a ClassVertex, including null. The
     * emptiness check counts all of the ancestor's operations, so a nested section can still end
     * up with no rows after the static and Show filters.
     */
    private void addInheritedOperations(ClassVertex superVertex) {

        List<Operation> inheritedOperations = superVertex.getOperations();

        if (!inheritedOperations.isEmpty()) {
            OperationsJPanel panel;
            if(vertex instanceof ObjectVertex)
                panel = new OperationsJPanel(vertex, superVertex, false);
            else 
                panel = new OperationsJPanel(vertex, superVertex, false);
                
            // Nested panels sit inside this panel's collapsible pane, so collapsing it also hides
            // every inherited section.
            opPanel.add(panel);
            inheritedOperationsPanels.add(panel);
        }

        ContentVertex nextSuperVertex = Model.getSuperClassVertex(superVertex);

        if (nextSuperVertex instanceof ClassVertex) {
            addInheritedOperations((ClassVertex) nextSuperVertex);
        }
    }
    
    void setCollapsed(boolean collapsed) {
        opPanel.setCollapsed(collapsed);
    }
    
    /**
     * Returns a new set with this panel's rows plus, recursively, the rows of every nested panel,
     * so changing the set does not change the panels.
     */
    public Collection<OperationJPanel> getAllOperationPanels() {
        
        Collection<OperationJPanel> panels = new HashSet<OperationJPanel>(operationPanels);
        
        for(OperationsJPanel o : inheritedOperationsPanels) {
            panels.addAll(o.getAllOperationPanels());
        }
        
        return panels;
    }
}
