/*
 * Builds one inspector row for a single field: a label, a text field showing the field's current
 * value, and a button that either writes a typed value back or opens an inspector on the value.
 * refreshAttributeValue reads the field by reflection from the target object, caches the value in
 * the Attribute and shows it as text. The set action parses the text, writes the field, updates
 * the cache and tells the Inspector's listener. The owning AttributesJPanel is kept so that
 * highlighting a row can expand the section that holds it.
 */
package inspect.gui;

import static inspect.gui.SwingUtils.*;

import diagramModel.Attribute;
import diagramModel.ObjectVertex;

import inspect.Inspector;
import inspect.gui.actions.InspectAction;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.action.AbstractActionExt;

import scenario.InspectActionEvent;
import scenario.InspectActionListener;
import scenario.model.InspectActionType;

@SuppressWarnings("serial")
public class AttributeJPanel extends JPanel {

    private final Attribute attribute;
    /**
     * Object whose field is read and written. AttributesJPanel passes null for static attributes,
     * which Field.get and Field.set accept for static fields.
     */
    private final Object targetObject;
    /**
     * Left indent in pixels, used as the width of the first rigid area in the row.
     */
    private final int offset;
    private JTextField attrValue;
    private JButton setButton;
    /**
     * Background that setHighlighted(false) restores. AttributesJPanel changes it on alternate
     * rows to stripe the list.
     */
    private Color backColor = Color.white;
    private final AttributesJPanel parent;

    public AttributeJPanel(Attribute attribute, Object targetObject, int offset, AttributesJPanel parent) {
        this.attribute = attribute;
        this.targetObject = targetObject;
        this.offset = offset;
        this.parent = parent;
        init();
    }

    private void init() {
        setToolTipText(attribute.getTooltip());
        setBackground(backColor);
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        // add offset
        add(Box.createRigidArea(new Dimension(offset, 32)));

        // add name
        JLabel attrName = new JLabel(attribute.toString());
        attrName.setForeground(DK_TEXT_GREY);
        add(attrName);

        add(Box.createHorizontalGlue());

        // add textfield holding values
        attrValue = new JTextField(15);
        attrValue.setEnabled(false);

        attrValue.setMaximumSize(TEXTFIELD_MAX_DIMENSION);
        add(attrValue);
        add(Box.createRigidArea(new Dimension(10, 0)));

        // make private and protected fields accessible
        if (attribute.isPrivate() || attribute.isProtected()) {
            // This runs before the first read because Field.get and Field.set throw
            // IllegalAccessException on inaccessible members.
            attribute.getField().setAccessible(true);
        }
        // Fills the text field now, once access has been granted.
        refreshAttributeValue();

        // add button -  edit or inspect
        setButton = new JButton();
        setButton.setBorder(BorderFactory.createEmptyBorder());
        setButton.setContentAreaFilled(false);
        setButton.setFocusPainted(false);
        setButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Only non-final primitives, types in WRAPPERS and String can be typed as text. Every
        // other field, including final ones, gets the inspect button instead.
        if ((attribute.getType().isPrimitive() || WRAPPERS.contains(attribute.getType()) || attribute.getType().equals(String.class)) && !attribute.isFinal()) {
            attrValue.setEnabled(true);
            setButton.setAction(new SetAttributeValueAction());
            setButton.setDisabledIcon(blockDisabled);
            setButton.setPressedIcon(checkPressed);
            attrValue.getDocument().addDocumentListener(new DocumentListener() {

                @Override
                public void insertUpdate(DocumentEvent e) {
                    validateInput();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    validateInput();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    validateInput();
                }

                // Runs on every document change. The set button is enabled only while
                // validatePrimitiveInput accepts the text for the field's type, and its tooltip
                // switches between the set and wrong-value messages.
                private void validateInput() {
                    if (validatePrimitiveInput(attrValue.getText(), attribute.getType())) {
                        setButton.setEnabled(true);
                        setButton.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("SET_ATTRIBUTE_VALUE"));
                    } else {
                        setButton.setEnabled(false);
                        setButton.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("WRONG_ATTRIBUTE_VALUE"));
                    }
                }
            });
            // Private fields stay read-only here even though they were made accessible. The text
            // field is disabled again, and a 42-pixel gap takes the button's place.
            if (attribute.isPrivate()) {
                attrValue.setEnabled(false);
                add(Box.createRigidArea(new Dimension(42, 0)));
            } else {
                add(setButton);
                add(Box.createRigidArea(new Dimension(10, 0)));
            }
        } else {
            try {
                // The current value is wrapped in an ObjectVertex for InspectAction. If that
                // throws, the error is logged and the button is still added, without an action.
                ObjectVertex objectVertex = new ObjectVertex(attribute.getValue(), attribute.getType(), null);
                setButton.setAction(new InspectAction(objectVertex));
                setButton.setText(ResourceBundle.getBundle("inspect/Bundle").getString("INSPECT_OBJECT"));
                setButton.setDisabledIcon(blockDisabled);
                setButton.setPressedIcon(inspectPressed);
                // The text is cleared, so the button shows only its icons.
                setButton.setText(null);
            } catch (ObjectVertex.ObjectVertexException ex) {
                Logger.getLogger(AttributeJPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            add(setButton);
            add(Box.createRigidArea(new Dimension(10, 0)));
        }
    }

    /**
     * Reads the field fresh from the target object, stores it in the Attribute cache and shows it,
     * printing "null" for a null value. A read failure is logged and the text keeps its previous
     * value. AttributesJPanel.update calls this on every row.
     */
    public void refreshAttributeValue() {
        try {
            attribute.setValue(attribute.getField().get(targetObject));
            attrValue.setText(attribute.getValue() == null ? "null" : attribute.getValue().toString());
        } catch (Exception e) {
            Logger.getLogger(AttributeJPanel.class.getName()).log(Level.SEVERE, null, e);
        }
        repaint();
    }

    /**
     * Writes the field, caches the written value and notifies the listener, but only when the
     * parsed value differs from the cached value.
     */
    private void setAttributeValue() {
        try {
            try {
                // The text is parsed to the field's type before comparing. Because the comparison
                // is against the cached value, an unchanged value writes nothing and fires no
                // event.
                Object o = makeObjectFromString(attrValue.getText(), attribute.getType());
                if (!Objects.equals(attribute.getValue(), o)) {
                    attribute.getField().set(targetObject, o);
                    attribute.setValue(o);
                    InspectActionListener actionListener = Inspector.getInstance().getInspectActionListener();
                    if (actionListener != null) {
                        // The event carries the Field and ATTRIBUTE_SET. Nothing is sent when the
                        // Inspector has no listener registered.
                        actionListener.handleInspectAction(new InspectActionEvent(attribute.getField(), InspectActionType.ATTRIBUTE_SET));
                    }
                }
            } catch (Exception e) {
                Logger.getLogger(AttributeJPanel.class.getName()).log(Level.SEVERE, null, e);
            }
        } catch (Exception e) {
            Logger.getLogger(AttributeJPanel.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Highlighting also expands the parent section so the row can be seen. Removing the highlight
     * restores backColor but leaves the section open.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            setBackground(HIGHLIGHTED);
            setBorder(new LineBorder(Color.red, 1));
            openParent();
        } else {
            setBackground(backColor);
            setBorder(BorderFactory.createEmptyBorder());
        }
    }

    /**
     * Stored so that removing the highlight returns to this colour rather than white.
     */
    protected void setBackColor(Color backColor) {
        this.backColor = backColor;
        setBackground(backColor);
    }

    public Attribute getAttribute() {
        return attribute;
    }

    private void openParent() {
        parent.setCollapsed(false);
    }

    // ACTIONS
    class SetAttributeValueAction extends AbstractActionExt {

        /**
         * Action for editable fields. Its large icon is the check mark, while init sets the
         * disabled and pressed icons on the button itself.
         */
        public SetAttributeValueAction() {
            setLargeIcon(check);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setAttributeValue();
        }
    }
}
