// Stand-in for the diagram library's y.view.NavigationComponent: a small panel with buttons that
// pan (by the scroll step size, repeating while pressed), zoom in, zoom out and fit the view.
// Client properties "NavigationComponent.ScrollTimerDelay", ".ScrollTimerInitialDelay" (ms) and
// ".AnimateFitContent" (Boolean) are read when used.
package y.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

public class NavigationComponent extends JPanel {

    private final Graph2DView view;
    private double scrollStepSize = 10;

    /**
     * Only the pan, zoom and fit buttons are built here; the library component can also show a
     * zoom slider, which this stub lacks.
     */
    public NavigationComponent(Graph2DView view) {
        super(new GridLayout(0, 3, 2, 2));
        this.view = view;
        setOpaque(false);
        add(button("+", "Zoom in", false, () -> view.setZoom(view.getZoom() * 1.25)));
        add(button("\u25B2", null, true, () -> pan(0, -1)));
        add(button("\u2212", "Zoom out", false, () -> view.setZoom(view.getZoom() / 1.25)));
        add(button("\u25C0", null, true, () -> pan(-1, 0)));
        add(button("\u25A2", "Fit content", false,
                () -> view.fitContent(Boolean.TRUE.equals(getClientProperty("NavigationComponent.AnimateFitContent")), true)));
        add(button("\u25B6", null, true, () -> pan(1, 0)));
        add(new JPanel(null) {{ setOpaque(false); }});
        add(button("\u25BC", null, true, () -> pan(0, 1)));
    }

    public void setScrollStepSize(double scrollStepSize) {
        this.scrollStepSize = scrollStepSize;
    }

    public double getScrollStepSize() {
        return scrollStepSize;
    }

    private void pan(int dx, int dy) {
        Point2D p = view.getViewPoint2D();
        double step = scrollStepSize / view.getZoom();
        view.setViewPoint2D(p.getX() + dx * step, p.getY() + dy * step);
    }

    private int delay(String key, int otherwise) {
        Object value = getClientProperty(key);
        return value instanceof Integer ? (Integer) value : otherwise;
    }

    /** A repeating button acts when pressed and again every timer delay until released. */
    private JButton button(String text, String tip, boolean repeat, Runnable action) {
        JButton button = new JButton(text);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setPreferredSize(new Dimension(24, 24));
        button.setFocusable(false);
        button.setToolTipText(tip);
        if (!repeat) {
            button.addActionListener(e -> action.run());
            return button;
        }
        button.addMouseListener(new MouseAdapter() {
            private Timer timer;

            @Override
            public void mousePressed(MouseEvent e) {
                action.run();
                timer = new Timer(delay("NavigationComponent.ScrollTimerDelay", 30), ev -> action.run());
                timer.setInitialDelay(delay("NavigationComponent.ScrollTimerInitialDelay", 300));
                timer.start();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (timer != null) {
                    timer.stop();
                }
            }
        });
        return button;
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
    }
}
