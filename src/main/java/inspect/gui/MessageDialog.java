/*
 * Lays out a modal, undecorated dialog over a parent frame: a row with a close button, a centred
 * bold title, a message line, and a drop-shadow frame around the content. The close button calls
 * SwingUtils.fadeOut on the dialog. The class is abstract, so concrete dialogs subclass it and get
 * this layout from the constructor. The constructor ends by calling createDialogBackPanel with the
 * parent frame's content pane.
 */
package inspect.gui;

import static inspect.gui.SwingUtils.*;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * Class displaying simple dialogs (information messages or value based messages e.g. "Class ClassName has been loaded").
 */
@SuppressWarnings("serial")
public abstract class MessageDialog extends JDialog {

    public MessageDialog(JFrame parent, String titleText, String message, ImageIcon icon) {
        // Passing true makes the dialog modal, so showing it blocks input to other windows until
        // it closes.
        super(parent, true);
        // setUndecorated comes before setOpacity, because Window rejects opacity changes on
        // decorated windows with an IllegalComponentStateException.
        setUndecorated(true);
        setOpacity(1);

        getContentPane().setMinimumSize(new Dimension(250, 100));
        JPanel contentPanel = new JPanel();
        contentPanel.setBackground(DIALOG_BLUE);
        contentPanel.setLayout(new VerticalLayout(10));
        contentPanel.setBorder(new EmptyBorder(10, 20, 10, 10));
        // add close button
        JPanel headerPanel = new JPanel();
        headerPanel.setOpaque(false);
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));
        headerPanel.add(add(Box.createHorizontalGlue()));
        JButton closeButton = new JXButton(SwingUtils.closeIcon);
        closeButton.setPressedIcon(SwingUtils.closePressedIcon);
        closeButton.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SwingUtils.fadeOut(MessageDialog.this);
            }
        });
        closeButton.setBorder(BorderFactory.createEmptyBorder());
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusPainted(false);
        closeButton.setToolTipText(ResourceBundle.getBundle("inspect/Bundle").getString("CLOSE_DIALOG"));
        closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        headerPanel.add(closeButton);
        contentPanel.add(headerPanel);


        // The HTML div centres the title text within the label, and the alignment calls below
        // centre the label itself.
        JLabel title = new JLabel("<html><div align='center'>" + titleText + "</div></html>");
        title.setHorizontalTextPosition(JLabel.CENTER);
        title.setFont(new Font("Arial", Font.BOLD, 14));
        title.setForeground(SwingUtils.LT_TEXT);
        title.setHorizontalAlignment(JLabel.CENTER);
        contentPanel.add(title);

        // The message is plain text, so unlike the title it shows on a single line.
        JLabel valueLabel = new JLabel(message);
        valueLabel.setForeground(SwingUtils.LT_TEXT);
        valueLabel.setFont(new Font("Arial", Font.PLAIN, 13));
        valueLabel.setHorizontalAlignment(JLabel.CENTER);
        contentPanel.add(valueLabel);

        contentPanel.add(Box.createRigidArea(new Dimension(0, 10)));

        //set shadow
        JPanel shadowPanel = new JPanel();
        shadowPanel.setOpaque(false);
        // The shadow border sits on a transparent outer panel, so the shadow is drawn around the
        // blue content panel.
        shadowPanel.setBorder(new DropShadowBorder());
        shadowPanel.setLayout(new BoxLayout(shadowPanel, BoxLayout.LINE_AXIS));
        shadowPanel.add(contentPanel);
        add(shadowPanel);

        // parent must not be null, because its content pane is read here after all the dialog's
        // components have been added.
        createDialogBackPanel(this, parent.getContentPane());
    }
}
