package inspect.gui;

import diagramModel.Modifier;
import diagramModel.Operation;
import diagramModel.Parameter;

import inspect.Inspector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;


import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.action.AbstractActionExt;

import scenario.InspectActionEvent;
import scenario.InspectActionListener;
import scenario.model.InspectActionType;

/**
 * This Swing component represents a method belonging to a specific class or
 * object. 
 * It can invoke the method and supply the results as return value. 
 * 
 *
 */
public class OperationJPanel extends JPanel implements OperationPanel {

    private final Operation operation;
    private final Object targetObject;
    private final Set<ParameterJPanel> parameterPanels;
    private final int offset;
    private JXCollapsiblePane paramPanel;
    private final Color backgroundColor;
    private final AbstractAction invokeAction;
    private final OperationsJPanel parent;

    @SuppressWarnings("serial")
    public  class InvokeAction extends AbstractActionExt {
        
        private Operation op;
        
        public InvokeAction(Operation operation) {
            setLargeIcon(SwingUtils.run);
            this.op = operation;
            
        }

        /**
         * Values are collected in the iteration order of the LinkedHashSet, which is the order the
         * panels were added in init(). Method.invoke matches arguments by position, so that order
         * must stay the declaration order.
         */
        public void actionPerformed(ActionEvent e) {
            List<Object> parameterList = new ArrayList<>();
            for (ParameterJPanel panel : parameterPanels) {
                parameterList.add(panel.getValue());
            }
            
            // Log the user's button push before actually calling the operation.
            invokeWithParameters(parameterList);
        }

        /**
         * Uses the given parameters to invoke this operation and gives UI feedback
         * about the outcome.
         *
         * @param parameterList list containing parameter values
         */
        private void invokeWithParameters(List<Object> parameterList) {
            // LogAspect's before advice logs the call before any check, so calls that return early are logged too.
            // Private and protected methods are made accessible before every reflective call.
            if (operation.getModifiers().contains(Modifier.PRIVATE) || operation.getModifiers().contains(Modifier.PROTECTED)) {
                operation.getMethod().setAccessible(true);
            }

            // On a count mismatch the method returns without a call, a listener event or a dialog.
            // Logging has already happened by this point.
            if (operation.getParameters().size() != parameterList.size()) {
                // wrong number of parameters
                return;
            }

            Object returnValue = null;
            try {
                // For a static method, Method.invoke ignores targetObject, so it may be null
                // there.
                returnValue = operation.getMethod().invoke(targetObject, parameterList.toArray());
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failed call is shown with its cause and is not reported to the listener.
                e.printStackTrace();
                JOptionPane.showMessageDialog(paramPanel, e.getCause() != null ? e.getCause() : e,
                        ResourceBundle.getBundle("inspect/Bundle").getString("OPERATION_FAILED"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Dispatch the method call for later use by any external consumers. 
            InspectActionListener actionListener = Inspector.getInstance().getInspectActionListener();
            if (actionListener != null) {
                actionListener.handleInspectAction(
                        new InspectActionEvent(operation.getMethod(), InspectActionType.OPERATION_CALL));
            }

            // "void"-methods return null.
            if (returnValue != null) {
                // A non-void method that returns null shows nothing, just like a void one. A
                // JFrame ancestor gets a ReturnDialog; otherwise a plain message dialog is used.
                Component component = getTopLevelAncestor();
                
                if (component instanceof JFrame) {
                    SwingUtils.fadeIn(new ReturnDialog((JFrame) component, returnValue, operation));
                } else {
                    JOptionPane.showMessageDialog(paramPanel, returnValue, 
                            ResourceBundle.getBundle("inspect/Bundle").getString("RETURN_VALUE"), 
                            JOptionPane.PLAIN_MESSAGE);
                }
            }
        }
    }

    /**
     * Creates a new OperationJPanel instance.
     *
     * @param operation the method to display on the panel
     * @param targetObject object to perform the operation on
     * @param offset horizontal alignment of the contents
     * @param backgroundColor background color
     * @param parent parent OperationsJPanel
     */
    public OperationJPanel(Operation operation, Object targetObject, int offset, Color backgroundColor, OperationsJPanel parent) {
        this.operation = operation;
        this.targetObject = targetObject;
        // keeps the parameters in declaration order for the invocation
        this.parameterPanels = new LinkedHashSet<>();
        this.offset = offset;
        this.backgroundColor = backgroundColor;
        this.parent=parent;
        // The action must exist before init(), which builds the invoke button on it.
        invokeAction = new InvokeAction(operation);
        init();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setBackground(new java.awt.Color(255, 255, 255));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    @SuppressWarnings("CallToThreadDumpStack")
    private void init() {
        setToolTipText(operation.getTooltip());
        setBackground(backgroundColor);
        setLayout(new VerticalLayout(0));

        paramPanel = new JXCollapsiblePane();
        paramPanel.setLayout(new VerticalLayout(0));
        paramPanel.getContentPane().setBackground(backgroundColor);

        final JPanel headerPanel = new JPanel();

        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));
        headerPanel.add(Box.createRigidArea(new Dimension(offset, 32)));
        
        final JLabel opName = new JLabel(operation.toString());
        
        headerPanel.add(opName);
        headerPanel.setOpaque(false);
        headerPanel.add(Box.createHorizontalGlue());
        
        add(headerPanel);

        // Operations that cannot be invoked get a greyed name and no buttons.
        if (operation.isInvokable()) {
            opName.setForeground(SwingUtils.DK_TEXT_GREY);
            
            final JButton invokeButton = new JButton(invokeAction);
            invokeButton.setBorder(BorderFactory.createEmptyBorder());
            invokeButton.setContentAreaFilled(false);
            invokeButton.setFocusPainted(false);
            invokeButton.setPressedIcon(SwingUtils.runPressed);
            invokeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            invokeButton.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("CALL_OPERATION"));
            
            
            // Without parameters, the invoke button sits in the header. With parameters, the
            // header holds a toggle for the parameter pane, and the invoke button moves to the
            // bottom of that pane with OK icons.
            if (operation.getParameters().isEmpty()) {
                headerPanel.add(invokeButton);
                
            } else {
                invokeButton.setIcon(SwingUtils.okGrey);
                invokeButton.setPressedIcon(SwingUtils.okGreyPressed);
                invokeButton.setDisabledIcon(SwingUtils.okIconDisabled);
                
                final JToggleButton setParamsButton = new JToggleButton(new SetParamsAction());
                setParamsButton.setBorder(BorderFactory.createEmptyBorder());
                setParamsButton.setContentAreaFilled(false);
                setParamsButton.setFocusPainted(false);
                setParamsButton.setPressedIcon(SwingUtils.runPressed);
                setParamsButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                setParamsButton.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("CALL_OPERATION"));
                headerPanel.add(setParamsButton);
                
                // Create header for parameter panel.
                final JPanel textPane = new JPanel();
                textPane.setLayout(new BoxLayout(textPane, BoxLayout.LINE_AXIS));
                textPane.setOpaque(false);
                textPane.setBorder(new EmptyBorder(5, 20, 5, 10));
                textPane.add(Box.createRigidArea(new Dimension(offset, 0)));
                textPane.add(new JLabel(ResourceBundle.getBundle("inspect/Bundle").getString("PARAMETERS_VALUES")));
                paramPanel.add(textPane);

                for (Parameter p: operation.getParameters()) {
                    ParameterJPanel panel = new ParameterJPanel(p, offset + 20, this);
                    panel.validateInput();

                    paramPanel.add(panel);
                    // The order of insertion here becomes the order of the arguments.
                    parameterPanels.add(panel);
                }

                // Create button for invoking operation.
                final JPanel buttonPane = new JPanel();
                buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
                buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                buttonPane.add(Box.createHorizontalGlue());
                buttonPane.add(invokeButton);
                buttonPane.setOpaque(false);
                paramPanel.add(buttonPane);
                
                // The parameter pane starts collapsed and only opens through SetParamsAction.
                paramPanel.setCollapsed(true);
                
                add(paramPanel);
            }
        } else {
            opName.setForeground(SwingUtils.BCK_DISABLED_GREY);
        }
        
        // This leaves a 10 pixel gap after the last component in the header.
        headerPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    }

    /**
     * Disables the invocation of this operation.
     */
    @Override
    public void disableInvoke() {
        // The action is shared, so this disables the invoke button wherever init placed it.
        invokeAction.setEnabled(false);
    }

    /**
     * Enables the invocation of this operation.
     */
    @Override
    public void enableInvoke() {
        // only when every row holds a valid value (its filler shows), not just the row that changed
        invokeAction.setEnabled(parameterPanels.stream().allMatch(panel -> panel.filler.isVisible()));
    }

    /**
     * Highlights/deactivates the highlighting of this operation
     * in the attribute panel.
     *
     * @param highlighted determines if this operation is highlighted/deactivated
     */
    public void setHighlighted(boolean highlighted) {
        // Highlighting also expands the owning OperationsJPanel so that the match can be seen.
        // Removing the highlight does not collapse it again.
        if (highlighted) {
            setBackground(SwingUtils.HIGHLIGHTED);
            setBorder(new LineBorder(Color.red, 1));
            openParent();
        } else {
            setBackground(backgroundColor);
            setBorder(BorderFactory.createEmptyBorder());
        }
    }

    /**
     * Returns the operation object of this JPanel.
     *
     * @return operation
     */
    public Operation getOperation() {
        return operation;
    }

    /**
     *Opens the panel with all parameters 
     */
    private void openParent(){
       // This calls setCollapsed(false) on the owning OperationsJPanel. This panel's own parameter
       // pane is left as it is.
       parent.setCollapsed(false);
    } 
     /**
     * Action for opening the input fields for the parameters of an operation
     *
     */
   class SetParamsAction extends AbstractActionExt {

        public SetParamsAction() {
            setLargeIcon(SwingUtils.run);
            setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("PARAMETERS_WARNING"));
        }

        public void actionPerformed(ActionEvent e) {
            if (paramPanel.isCollapsed()) {
                paramPanel.setCollapsed(false);
            }else {
                paramPanel.setCollapsed(true);
                
            }
        }
    }
     


}
