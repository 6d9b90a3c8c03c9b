/*
 * Builds a scrollable inspector view for one class vertex: a search field, a header showing the
 * class name with a close button, then the attribute and operation panels. The constructor creates
 * both panels before init() lays them out, and the search field's listener walks their child
 * panels on each edit to set highlighting. Closing is delegated to the shared Inspector singleton.
 */
package inspect.gui;

import diagramModel.ClassVertex;

import inspect.Inspector;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXSearchField;
import org.jdesktop.swingx.VerticalLayout;

/**
 * This class serves for displaying information about one specific class and its
 * runtime Objects.
 *
 */
public class ObjectInspectPanel extends JScrollPane {

    private final ClassVertex vertex;
    private AttributesJPanel attributesJPanel;
    private OperationsJPanel operationsJPanel;
    private final Inspector inspector;

    public ObjectInspectPanel(ClassVertex classVertex) {
        this.vertex = classVertex;
        this.inspector = Inspector.getInstance();

        // Both panels must exist before init() runs, because init() adds them to the content panel
        // and the search listener reads them through these fields.
        this.attributesJPanel = new AttributesJPanel(classVertex, null, true);
        this.operationsJPanel = new OperationsJPanel(classVertex, null, true);
        init();
    }

    private void init() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new VerticalLayout(1));
        contentPanel.setBackground(SwingUtils.LT_TEXT);

        contentPanel.add(createSearchField());

        // create header
        JPanel header = new JPanel();
        header.setToolTipText(vertex.getTooltip());
        header.setLayout(new BoxLayout(header, BoxLayout.LINE_AXIS));
        header.setBackground(SwingUtils.STD_GREY);
        // The 20x50 rigid area indents the title and keeps the header at least 50 pixels tall.
        header.add(Box.createRigidArea(new Dimension(20, 50)));
        JPanel textPanel = new JPanel(new VerticalLayout(5));
        textPanel.setOpaque(false);
        textPanel.add(Box.createVerticalStrut(5));
        // The OBJECT_OF_CLASS bundle pattern receives the vertex's simple name as its first
        // argument.
        JLabel objectName = new JLabel(MessageFormat.format(
                ResourceBundle.getBundle("inspect/Bundle").getString("OBJECT_OF_CLASS"), vertex.getSimpleName()));

        objectName.setForeground(SwingUtils.LT_TEXT);
        objectName.setFont(new Font("Arial", Font.PLAIN, 18));

        textPanel.add(objectName);

        if (vertex.getTooltip() != null && !vertex.getTooltip().isEmpty()) {
        }

        header.add(textPanel);
        // The glue takes up the spare width, pushing the close button to the right edge.
        header.add(Box.createHorizontalGlue());

        JButton closeButton = new JXButton(SwingUtils.closeIcon);

        closeButton.setPressedIcon(SwingUtils.closePressedIcon);
        closeButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Closing goes through the Inspector rather than removing this panel directly.
                inspector.closeTopPanel();
            }
        });
        closeButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusPainted(false);
        closeButton.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("CLOSE"));
        closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        header.add(closeButton);
        contentPanel.add(header);

        // create panels with attributes and operations
        contentPanel.add(attributesJPanel);
        contentPanel.add(operationsJPanel);

        // set viewport
        getViewport().add(contentPanel);
        // Scrolls 16 pixels per arrow or wheel step instead of the much smaller default.
        getVerticalScrollBar().setUnitIncrement(16);
    }

    public AttributesJPanel getAttributesJPanel() {
        return attributesJPanel;
    }

    public OperationsJPanel getOperationsJPanel() {
        return operationsJPanel;
    }

    private JXSearchField createSearchField() {
        JXSearchField searchField = new JXSearchField(ResourceBundle.getBundle("inspect/Bundle").getString("FIND_ATTRIBUTE_OPERATION"));
        // INSTANT mode fires the action on every edit, so highlighting follows the typing without
        // pressing Enter.
        searchField.setSearchMode(JXSearchField.SearchMode.INSTANT);

        searchField.addActionListener(e -> {
            // Empty text means the field was cleared, so every highlight is removed.
            if (e.getActionCommand().isEmpty()) {
                for (AttributeJPanel ajp : attributesJPanel.getAllAttributePanels()) {
                    ajp.setHighlighted(false);
                }

                for (OperationJPanel ojp : operationsJPanel.getAllOperationPanels()) {
                    ojp.setHighlighted(false);
                }
            } else {
                for (AttributeJPanel ajp : attributesJPanel.getAllAttributePanels()) {
                    // Matching is a case-insensitive substring test made by upper-casing both
                    // sides; for example "get" becomes "GET" and matches "getName" as "GETNAME".
                    // Each panel is set to true or false explicitly, so highlights from an earlier
                    // search are cleared.
                    if (ajp.getAttribute().getName().toUpperCase().contains(e.getActionCommand().toUpperCase()))
                        ajp.setHighlighted(true);
                    else
                        ajp.setHighlighted(false);
                }
                for (OperationJPanel ojp : operationsJPanel.getAllOperationPanels()) {
                    // Operations use the same test; a highlighted OperationJPanel also expands its
                    // parent operations panel through setHighlighted.
                    if (ojp.getOperation().getName().toUpperCase().contains(e.getActionCommand().toUpperCase()))
                        ojp.setHighlighted(true);
                    else
                        ojp.setHighlighted(false);
                }
            }
        });

        return searchField;
    }

}
