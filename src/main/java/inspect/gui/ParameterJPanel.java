/*
 * Builds one input row for a single parameter: a label with the parameter text, a text field, a
 * hidden warning icon and a spacer. Each edit revalidates the text against the parameter type,
 * swaps the warning and the spacer, and tells the owning OperationPanel to enable or disable
 * invoking. The owner later reads the converted argument through getValue. Only primitive, wrapper
 * and String types get a field, and any other type makes the constructor throw.
 */
package inspect.gui;

import diagramModel.Parameter;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ParameterJPanel extends javax.swing.JPanel {

    private final Parameter parameter;
    private final int offset;
    private JComponent paramValue;
    private JLabel wrongInput;
    /**
     * Receives an enableInvoke or disableInvoke call on every validation, and decides for itself
     * how to combine the rows.
     */
    private final OperationPanel parent;
    /**
     * After validateInput, it is visible only while the text is valid, so owners such as
     * ParametersDialog read its visibility as the row's validity flag. It holds the place of the
     * warning icon while that icon is hidden.
     */
    final Component filler = Box.createRigidArea(new Dimension(20, 0));

    public ParameterJPanel(final Parameter parameter, int offset, OperationPanel parent) {
        this.parameter = parameter;
        this.offset = offset;
        this.parent = parent;
        init();
    }

    private void initComponents() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setBackground(new java.awt.Color(255, 255, 255));
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE));
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE));
    }

    private void init() {

        this.setOpaque(false);
        this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        // Indents the row by offset pixels, and its 32-pixel height sets the row's height.
        add(Box.createRigidArea(new Dimension(offset, 32)));

        JLabel paramName = new JLabel(parameter.toString());
        paramName.setForeground(SwingUtils.DK_TEXT_GREY);
        add(paramName);

        // The glue pushes the text field and warning to the right, away from the parameter name.
        add(Box.createHorizontalGlue());

        //create the value component
        if (parameter.getParameterType().isPrimitive() 
           || SwingUtils.WRAPPERS.contains(parameter.getParameterType())
           || parameter.getParameterType().equals(String.class))
        {
            // Text fields cover primitives, wrappers and String. Any other type reaches the else
            // branch, which throws UnsupportedOperationException out of the constructor, so no row
            // can be built for such a parameter.
            paramValue = new JTextField(15);
            paramValue.setMaximumSize(SwingUtils.TEXTFIELD_MAX_DIMENSION);

        } else {
            //COMPLEX PARAMETER TYPE NOT ADMITTED
            throw new UnsupportedOperationException("Not yet implemented");
        }

        add(paramValue);

        add(Box.createRigidArea(new Dimension(10, 0)));

        wrongInput = new JLabel(SwingUtils.block);
        wrongInput.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("WRONG_PARAMETER_VALUE_WARNING"));
        
        add(wrongInput);
        // Starts hidden while the filler is visible, so exactly one of the two occupies that slot.
        wrongInput.setVisible(false);

        add(Box.createRigidArea(new Dimension(10, 0)));

        add(filler);
        
        // Every insert, removal or attribute change revalidates, so the warning and the owner's
        // invoke state follow each keystroke.
        if(paramValue instanceof JTextField) {
            
            ((JTextField)paramValue).getDocument().addDocumentListener(new DocumentListener() {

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
            });
            
        }
    }
    
    /**
     * Shows or hides the warning and enables or disables invoke on the parent, which enables it
     * only while every row is valid.
     */
    public void validateInput() {
        
        if(parameter.getParameterType().isPrimitive() 
           || SwingUtils.WRAPPERS.contains(parameter.getParameterType())
           || parameter.getParameterType().equals(String.class)) 
        {
                // Delegates the parse check for the declared type to SwingUtils. The branch
                // condition matches the one in init, so paramValue is always a JTextField here.
                if(SwingUtils.validatePrimitiveInput(((JTextField)paramValue).getText(), parameter.getParameterType())) {
                    wrongInput.setVisible(false);
                    filler.setVisible(true);
                    parent.enableInvoke();
                } else {
                    wrongInput.setVisible(true);
                    filler.setVisible(false);
                    parent.disableInvoke();
                }
        }
    }

    /**
     * Converts the field text to the parameter type. On any conversion exception it logs at SEVERE
     * and returns null, so the caller receives null for that argument.
     */
    Object getValue() {
        
        if(paramValue instanceof JTextField) {
            try {
                return SwingUtils.makeObjectFromString(((JTextField)paramValue).getText(), parameter.getParameterType());
        
            } catch (Exception ex) {
                Logger.getLogger(ParameterJPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        } else if(paramValue instanceof JComboBox) {
            // combo box values are not read yet
        }
        return null;
    }
}
