/*
 * Shows a modal, undecorated dialog that collects argument values for a diagram Constructor. It
 * creates one ParameterJPanel row per parameter, in declaration order. Each row reports its
 * validity back through the OperationPanel methods, and these toggle the confirm action.
 * Confirming gathers each row's converted value into paramValues and sets dataValid. The header's
 * close button fades the dialog out without doing either, so isDataValid tells whether
 * getParamValues holds confirmed values.
 */
package inspect.gui;

import diagramModel.Constructor;
import diagramModel.Parameter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.action.AbstractActionExt;
import org.jdesktop.swingx.border.DropShadowBorder;

public class ParametersDialog extends JDialog implements OperationPanel {

    /**
     * Kept in parameter order, so the collected values line up with the constructor's parameters.
     */
    private final List<ParameterJPanel> parameterPanels;
    /**
     * Null until the user confirms. After that it holds one entry per parameter, and an entry is
     * null if its row failed to convert.
     */
    private Object[] paramValues;
    /**
     * Set only by ConfirmAction, so closing through the header button leaves it false.
     */
    private boolean dataValid = false;
    private AbstractAction confirmAction;

    public ParametersDialog(JFrame parent, Constructor constructor) {
        // The true flag makes the dialog modal, so showing it blocks the caller until it is
        // hidden.
        super(parent, true);
        parameterPanels = new ArrayList<ParameterJPanel>();
        this.setUndecorated(true);
        this.setOpacity(1F);
        this.getContentPane().setMinimumSize(new Dimension(250, 100));

        makeDialog(constructor.getParameters());

        SwingUtils.createDialogBackPanel(this, parent.getContentPane());
    }

    private void makeDialog(List<Parameter> parameters) {

        // Must exist before the rows are built, because each row's validateInput calls
        // enableInvoke or disableInvoke, and both read confirmAction.
        confirmAction = new ConfirmAction();
        
        //LAYOUT PRINCIPALE
        JPanel contentPanel = new JPanel();
        contentPanel.setBackground(SwingUtils.DIALOG_BLUE);
        contentPanel.setLayout(new VerticalLayout(10));
        contentPanel.setBorder(new EmptyBorder(10, 20, 10, 10));

        //HEADER
        JPanel headerPanel = makeHeader();
        contentPanel.add(headerPanel);

        JLabel title = makeTitle();
        contentPanel.add(title);

        //PARAMETROS
        JPanel parametersPanel = makeParametersPanel(parameters);
        contentPanel.add(parametersPanel);

        //BOTTONE
        JButton okButton = new JButton(confirmAction);
        okButton.setBorder(BorderFactory.createEmptyBorder());
        okButton.setContentAreaFilled(false);
        okButton.setFocusPainted(false);
        okButton.setPressedIcon(SwingUtils.okIconPressed);
        okButton.setDisabledIcon(SwingUtils.okIconDisabled);
        okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(okButton);
        buttonPane.setOpaque(false);
        
        contentPanel.add(buttonPane);

        //INCORPORO IL PANNELLO PRINCIPALE IN UN PANNELLO CON BORDO PER LA DROP SHADOW
        JPanel shadowPanel = new JPanel();
        shadowPanel.setOpaque(false);
        shadowPanel.setBorder(new DropShadowBorder());
        shadowPanel.setLayout(new BoxLayout(shadowPanel, BoxLayout.LINE_AXIS));
        shadowPanel.add(contentPanel);

        add(shadowPanel);
    }

    private JLabel makeTitle() {
        JLabel title = new JLabel(ResourceBundle.getBundle("inspect/Bundle").getString("SET_PARAMETERS"));
        title.setHorizontalTextPosition(JLabel.CENTER);
        title.setFont(new Font("Arial", Font.PLAIN, 14));
        title.setForeground(SwingUtils.LT_TEXT);
        title.setHorizontalAlignment(JLabel.CENTER);
        return title;
    }

    private JPanel makeHeader() {
        JPanel headerPanel = new JPanel();
        headerPanel.setOpaque(false);
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));

        // add puts the glue into the dialog and returns it, then headerPanel.add moves it into the
        // header, because a component has only one parent. In the header it pushes the close
        // button to the right.
        headerPanel.add(add(Box.createHorizontalGlue()));

        JButton closeButton = new JXButton(SwingUtils.closeIcon);
        closeButton.setPressedIcon(SwingUtils.closePressedIcon);
        closeButton.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only fades the dialog out and leaves paramValues and dataValid untouched, so
                // isDataValid stays false.
                SwingUtils.fadeOut(ParametersDialog.this);
            }
        });

        closeButton.setBorder(BorderFactory.createEmptyBorder());
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusPainted(false);
        closeButton.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("CLOSE"));
        closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        headerPanel.add(closeButton);

        return headerPanel;
    }

    private JPanel makeParametersPanel(List<Parameter> parameters) {
        final JPanel parametersPanel = new JPanel(new VerticalLayout(0));

        for (Parameter parameter : parameters) {
            ParameterJPanel panel = new ParameterJPanel(parameter, 20, this);
            // Each row is validated before it joins parameterPanels, so its enableInvoke call
            // checks only the earlier rows, which is enough because this row is valid at that
            // point. After the loop, the action is therefore enabled only if every row is valid.
            // With no parameters nothing is validated, and the action keeps AbstractAction's
            // default enabled state.
            panel.validateInput();
            parametersPanel.add(panel);
            parameterPanels.add(panel);
        }

        return parametersPanel;
    }

    @Override
    public void enableInvoke() {
        // only when every row holds a valid value (its filler shows), not just the row that changed
        confirmAction.setEnabled(parameterPanels.stream().allMatch(panel -> panel.filler.isVisible()));
    }

    @Override
    public void disableInvoke() {
        // One invalid row is enough to disable the action, so no other row is checked.
        confirmAction.setEnabled(false);
    }

    class ConfirmAction extends AbstractActionExt {

        ConfirmAction() {
            this.setLargeIcon(SwingUtils.okIcon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Values are taken in row order, so index i matches parameter i.
            List<Object> parameterList = new ArrayList<Object>();
            
            for (ParameterJPanel panel : parameterPanels) {
                parameterList.add(panel.getValue());
            }

            paramValues = parameterList.toArray();
            // This flag marks confirmation only, since a row whose conversion threw still
            // contributes null.
            dataValid = true;           
            
            SwingUtils.fadeOut(ParametersDialog.this);
        }
    }      

    public Object[] getParamValues() {
        return paramValues;
    }

    public boolean isDataValid() {
        return dataValid;
    }
}
