/*
 * Draws a coloured title bar that opens and closes a JXCollapsiblePane when clicked, swapping an
 * expand or collapse icon on its label. The pane may be null, which gives a plain title with no
 * icon and no click behaviour. setContentCollapsed lets code run the same open and close steps as
 * a click.
 */
package inspect.gui;

import static inspect.gui.SwingUtils.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.VerticalLayout;

/**
 * Panel with header style acting like a button - when clicked opens content.
 */
@SuppressWarnings("serial")
public class Header extends JPanel {

    private final int offset;
    private final JLabel titleLabel;
    private final JXCollapsiblePane collapsiblePane;

    public Header(int offset, String titleText, JXCollapsiblePane collapsiblePane, Color backColor) {
        this.offset = offset;
        this.titleLabel = new JLabel(titleText);
        this.collapsiblePane = collapsiblePane;
        setBackground(backColor);
        init();
    }

    public void setTitleText(String titleText) {
        titleLabel.setText(titleText);
    }

    private void init() {
        // setup border - same sourronding color, but slightly darker
        Color borderColor = new Color(getBackground().getRGB() - 1052672);
        setBorder(BorderFactory.createLineBorder(borderColor, 1));
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        // add offset
        add(Box.createRigidArea(new Dimension(offset, 0)));

        JPanel textPanel = new JPanel(new VerticalLayout());
        // add header text
        textPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        titleLabel.setForeground(LT_TEXT);
        titleLabel.setIconTextGap(20);

        // The expand icon is shown at first, matching a pane that starts collapsed, as
        // AttributesJPanel sets it.
        if (collapsiblePane != null) {
            titleLabel.setIcon(expandIcon);
        }

        titleLabel.setFont(new Font("Arial", Font.BOLD, 14));
        textPanel.add(titleLabel);
        textPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        textPanel.setOpaque(false);
        add(textPanel);
        // add mouse listener for opening/closing header
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Without a pane, clicks are ignored.
                if (collapsiblePane == null) {
                    return;
                }
                if (collapsiblePane.isCollapsed()) {
                    openContent();
                } else {
                    closeContent();
                }
            }
        });
    }

    /**
     * Opens or collapses the pane, with its icon; does nothing without a pane.
     */
    public void setContentCollapsed(boolean collapsed) {
        if (collapsiblePane == null) {
            return;
        }
        if (collapsed) {
            closeContent();
        } else {
            openContent();
        }
    }

    /**
     * The pane state and the icon change together, so the icon always matches what a click on the
     * header will do next.
     */
    private void openContent() {
        collapsiblePane.setCollapsed(false);
        titleLabel.setIcon(collapseIcon);
    }

    private void closeContent() {
        collapsiblePane.setCollapsed(true);
        titleLabel.setIcon(expandIcon);
    }
}
