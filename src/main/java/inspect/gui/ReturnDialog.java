/*
 * Shows a modal, undecorated dialog with the value an operation returned. Its title fills a bundle
 * pattern with the return type's simple name and the operation name. Below the title, the value's
 * toString text appears in bold. The only control is a close button, which fades the dialog out.
 */
package inspect.gui;

import diagramModel.Operation;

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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.border.DropShadowBorder;

public class ReturnDialog extends JDialog {

    /**
     * value must be non-null, because its toString is called directly, and a null value throws
     * NullPointerException while the dialog is being built.
     */
    public ReturnDialog(JFrame parent, Object value, Operation operation) {
        super(parent, true);
        this.setUndecorated(true);
        this.setOpacity(1F);
        this.getContentPane().setMinimumSize(new Dimension(250, 100));

        //LAYOUT PRINCIPALE
        JPanel contentPanel = new JPanel();
        contentPanel.setBackground(SwingUtils.DIALOG_BLUE);
        contentPanel.setLayout(new VerticalLayout(10));
        contentPanel.setBorder(new EmptyBorder(10, 20, 10, 10));
        
        //HEADER
        JPanel headerPanel = new JPanel();
        headerPanel.setOpaque(false);
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));
        
        // add puts the glue into the dialog and returns it, then headerPanel.add moves it into the
        // header, because a component has only one parent. There it pushes the close button to the
        // right edge.
        headerPanel.add(add(Box.createHorizontalGlue()));
        
        JButton closeButton = new JXButton(SwingUtils.closeIcon);
        closeButton.setPressedIcon(SwingUtils.closePressedIcon);
        closeButton.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Closing only fades the dialog out, since there is no result to hand back.
                SwingUtils.fadeOut(ReturnDialog.this);
            }
        });

        closeButton.setBorder(BorderFactory.createEmptyBorder());
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusPainted(false);
        closeButton.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("CLOSE_DIALOG"));
        closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        headerPanel.add(closeButton);
        
        contentPanel.add(headerPanel);

        //CONTENT
        JLabel title = new JLabel(MessageFormat.format(ResourceBundle.getBundle("inspect/Bundle").getString("RETURN_VALUE"), 
                                                       operation.getReturnType().getSimpleName(), operation.getName()));
                                                       
        // The title above fills pattern argument {0} with the return type's simple name and {1}
        // with the operation name, for example int and getCount.
        title.setHorizontalTextPosition(JLabel.CENTER);
        title.setFont(new Font("Arial", Font.PLAIN, 14));
        title.setForeground(SwingUtils.LT_TEXT);
        title.setHorizontalAlignment(JLabel.CENTER);  
        contentPanel.add(title);
        
        //RETURN VALUE
        JLabel valueLabel = new JLabel(value.toString());
        valueLabel.setForeground(SwingUtils.LT_TEXT);
        valueLabel.setFont(new Font("Arial", Font.BOLD, 16));
        valueLabel.setHorizontalAlignment(JLabel.CENTER);
        
        contentPanel.add(valueLabel);
        // Adds 10 pixels of space below the value label, before the bottom of the content panel.
        contentPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        
        //INCORPORO IL PANNELLO PRINCIPALE IN UN PANNELLO CON BORDO PER LA DROP SHADOW
        JPanel shadowPanel = new JPanel();
        shadowPanel.setOpaque(false);
        shadowPanel.setBorder(new DropShadowBorder());
        shadowPanel.setLayout(new BoxLayout(shadowPanel, BoxLayout.LINE_AXIS));
        shadowPanel.add(contentPanel);
        
        add(shadowPanel);
        
        SwingUtils.createDialogBackPanel(this, parent.getContentPane());
    }

}
