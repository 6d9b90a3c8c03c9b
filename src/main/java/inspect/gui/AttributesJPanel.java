/*
 * Builds a collapsible section listing the Show-annotated fields of one class level, with one
 * AttributeJPanel per field and alternating row colours. A top-level section walks the superclass
 * chain through Model and nests one non-top-level section per ancestor that has attributes. Each
 * nested section is built for the same vertex but lists the ancestor's fields. Object vertices
 * show the instance fields of their target object, and other class vertices show static fields,
 * read with a null target. update and getAllAttributePanels recurse through the nested sections,
 * so calls on the top section reach every row.
 */
package inspect.gui;

import static inspect.gui.SwingUtils.*;

import annotations.Show;

import diagramModel.Attribute;
import diagramModel.ClassVertex;
import diagramModel.ContentVertex;
import diagramModel.Model;
import diagramModel.ObjectVertex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.VerticalLayout;

@SuppressWarnings("serial")
public class AttributesJPanel extends JPanel {

    static final int LEVEL_OFFSET = 30;
    private final ClassVertex vertex;
    /**
     * Class level whose fields this section lists. When it is null, the vertex's own class is
     * listed.
     */
    private final ClassVertex superVertex;
    private final boolean topLevel;
    private JXCollapsiblePane attrPanel;
    private Collection<AttributeJPanel> attributePanels;
    private Collection<AttributesJPanel> inheritedAttributesPanels;

    // CSTOR
    public AttributesJPanel(ClassVertex vertex, ClassVertex superVertex, boolean topLevel) {
        this.vertex = vertex;
        this.topLevel = topLevel;
        this.superVertex = superVertex;
        init();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        setBackground(new java.awt.Color(255, 255, 255));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));
    }

    // INIT
    private void init() {
        attributePanels = new HashSet<AttributeJPanel>();
        inheritedAttributesPanels = new HashSet<AttributesJPanel>();
        // Holds the attributes of the chosen class level. For object vertices, the static
        // attributes are removed so that only instance fields get rows.
        List attributes;
        if (superVertex == null) {
            if (vertex instanceof ObjectVertex) {
                attributes = vertex.getAttributes();
                attributes.removeAll(vertex.getStaticAttributes());
            } else {
                attributes = vertex.getStaticAttributes();
            }
        } else {
            if (vertex instanceof ObjectVertex) {
                attributes = superVertex.getAttributes();
                attributes.removeAll(superVertex.getStaticAttributes());
            } else {
                attributes = superVertex.getStaticAttributes();
            }
        }

        // setup panel
        setBackground(LT_TEXT);
        setLayout(new VerticalLayout(1));

        // add collapsible panel w/ attributes
        attrPanel = new JXCollapsiblePane();
        attrPanel.getContentPane().setBackground(BCK_DISABLED_GREY);
        attrPanel.setLayout(new VerticalLayout(1));
        StringBuilder title = new StringBuilder(ResourceBundle.getBundle("inspect/Bundle").getString("ATTRIBUTES")).append(" ");
        if (!topLevel) {
            // Non-top-level sections name their ancestor in the title, so superVertex must be set
            // whenever topLevel is false.
            title.append(ResourceBundle.getBundle("inspect/Bundle").getString("INHERITED_FROM")).append(" ").append(superVertex.getSimpleName());
        }
        add(new Header(25, title.toString(), attrPanel, RED));

        // add attribute panels
        boolean grey = false;
        for (Object a : attributes) {
            Attribute attr = (Attribute) a;
            // Fields without the Show annotation get no row and do not affect the striping.
            if (attr.getField().isAnnotationPresent(Show.class)) {
                AttributeJPanel panel;
                if (vertex instanceof ObjectVertex) {
                    panel = new AttributeJPanel(attr, ((ObjectVertex) vertex).getTargetObject(), 25, this);
                } else {
                    // Non-object vertices list static attributes, so a null target is enough for
                    // reflection.
                    panel = new AttributeJPanel(attr, null, 25, this);
                }
                attributePanels.add(panel);
                attrPanel.add(panel);
                if (grey) {
                    panel.setBackColor(LT_GREY);
                }
                grey = !grey;
            }
        }
        // Sections start collapsed. They open through the header, through setCollapsed, or when a
        // row is highlighted.
        attrPanel.setCollapsed(true);
        add(attrPanel);
        // add inherrited attributes panels
        if (topLevel) {
            ContentVertex newSuperVertex = Model.getSuperClassVertex(Model.findVertexByType(vertex.getType()));
            if (newSuperVertex != null && newSuperVertex instanceof ClassVertex) {
                addInheritedAttributes((ClassVertex) newSuperVertex);
            }
        }
    }

    // PUBLIC METHODS
    public void update() {
        for (AttributeJPanel a : attributePanels) {
            a.refreshAttributeValue();
        }
        for (AttributesJPanel a : inheritedAttributesPanels) {
            a.update();
        }
    }

    public void setCollapsed(boolean collapsed) {
        attrPanel.setCollapsed(collapsed);
    }

    /**
     * Collects the rows of this section and of all nested sections into a new set, leaving the
     * section's own collections unchanged.
     */
    public Collection<AttributeJPanel> getAllAttributePanels() {
        Collection<AttributeJPanel> panels = new HashSet<AttributeJPanel>(attributePanels);
        for (AttributesJPanel a : inheritedAttributesPanels) {
            panels.addAll(a.getAllAttributePanels());
        }
        return panels;
    }

    // PRIVATE METHODS
    private void addInheritedAttributes(ClassVertex superVertex) {
        List inheritedAttributes = superVertex.getAttributes();
        if (!inheritedAttributes.isEmpty()) {
            AttributesJPanel panel;
            if (vertex instanceof ObjectVertex) {
                panel = new AttributesJPanel(this.vertex, superVertex, false);
            } else {
                panel = new AttributesJPanel(this.vertex, superVertex, false);
            }
            // Nested sections go inside the collapsible pane, so collapsing this section hides
            // them along with its own rows.
            attrPanel.add(panel);
            inheritedAttributesPanels.add(panel);
        }
        ContentVertex nextSuperVertex = Model.getSuperClassVertex(superVertex);
        if (nextSuperVertex instanceof ClassVertex) {
            addInheritedAttributes((ClassVertex) nextSuperVertex);
        }
    }
}
