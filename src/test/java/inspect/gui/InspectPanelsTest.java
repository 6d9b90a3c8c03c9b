package inspect.gui;

import static org.junit.Assert.*;
import static scenario.model.InspectActionType.*;

import aliens.character.Player;
import aliens.game.AlienBreedGame;
import aliens.game.GameTestSupport;
import aliens.game.GameTestSupport.Recorder;

import annotations.Show;

import diagramModel.ObjectVertex;

import inspect.Inspector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXSearchField;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import scenario.InspectActionListener;

public class InspectPanelsTest {

    private InspectActionListener previous;
    private final Recorder recorder = new Recorder();

    @Before
    public void listen() {
        previous = Inspector.getInstance().getInspectActionListener();
        Inspector.getInstance().setInspectActionListener(recorder);
    }

    @After
    public void restore() {
        Inspector.getInstance().setInspectActionListener(previous);
    }

    @Test
    public void attributeSetOnLiveObjectChangesFieldAndSendsEvent() throws Exception {
        AlienBreedGame game = GameTestSupport.newGame();
        GameTestSupport.TestContainer container = GameTestSupport.open(game);
        try {
            Player player = game.getPlayer();
            AttributeJPanel energy = attribute(inspect(player, Player.class), "energy");
            JTextField text = first(energy, JTextField.class);
            JButton set = first(energy, JButton.class);
            assertEquals(String.valueOf(player.getEnergy()), text.getText());
            set.doClick();
            text.setText("12x");
            assertFalse(set.isEnabled());
            set.doClick();
            assertEquals(100, player.getEnergy());
            assertTrue(recorder.events.isEmpty());
            text.setText("250");
            set.doClick();
            assertEquals(250, player.getEnergy());
            assertEquals(Arrays.asList(ATTRIBUTE_SET), recorder.types());
            assertEquals("energy", ((Field) recorder.events.get(0).getSource()).getName());
            // back to the value the row was opened with
            text.setText("100");
            set.doClick();
            assertEquals(100, player.getEnergy());
            assertEquals(Arrays.asList(ATTRIBUTE_SET, ATTRIBUTE_SET), recorder.types());

            AttributeJPanel score = attribute(inspect(game, AlienBreedGame.class), "score");
            assertFalse(first(score, JTextField.class).isEnabled());
            assertTrue(all(score, JButton.class).isEmpty());
        } finally {
            container.destroy();
        }
    }

    @Test
    public void operationCallInvokesMethodShowsReturnValueAndSendsEvent() throws Exception {
        AlienBreedGame game = new AlienBreedGame();
        ObjectInspectPanel panel = inspect(game, AlienBreedGame.class);
        JFrame frame = new JFrame();
        frame.add(panel);
        try {
            OperationJPanel addScore = operation(panel, "addScore");
            JTextField param = first(addScore, JTextField.class);
            JButton invoke = invokeButton(addScore);
            assertFalse(invoke.isEnabled());
            param.setText("4O");
            assertFalse(invoke.isEnabled());
            param.setText("40");
            assertTrue(invoke.isEnabled());
            invoke.doClick();
            assertEquals(40, game.getScore());
            assertEquals(Arrays.asList(OPERATION_CALL), recorder.types());
            assertEquals("addScore", ((Method) recorder.events.get(0).getSource()).getName());

            List<String> shown = new ArrayList<>();
            Timer closer = onDialog(d -> {
                all(d, JLabel.class).forEach(l -> shown.add(l.getText()));
                all(d, JButton.class).get(0).doClick();
            });
            try {
                invokeButton(operation(panel, "getScore")).doClick();
            } finally {
                closer.stop();
            }
            assertTrue(shown.toString(), shown.contains("40"));
            assertEquals(2, recorder.events.size());

            // both rows must be valid; a call that throws is shown, not reported
            OperationJPanel divide = operation(inspect(new Calculator(), Calculator.class), "divide");
            List<JTextField> ab = all(divide, JTextField.class);
            ab.get(1).setText("0");
            assertFalse(invokeButton(divide).isEnabled());
            ab.get(0).setText("7");
            assertTrue(invokeButton(divide).isEnabled());
            List<String> failure = new ArrayList<>();
            closer = onDialog(d -> all(d, JLabel.class).forEach(l -> failure.add(l.getText())));
            try {
                invokeButton(divide).doClick();
            } finally {
                closer.stop();
            }
            assertTrue(failure.toString(), failure.contains("java.lang.ArithmeticException: / by zero"));
            assertEquals(2, recorder.events.size());
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void searchHighlightsMatchingAttributesAndOperations() throws Exception {
        ObjectInspectPanel panel = inspect(new AlienBreedGame(), AlienBreedGame.class);
        JXSearchField search = first(panel, JXSearchField.class);
        JXCollapsiblePane attributes = pane(attribute(panel, "score"));
        JXCollapsiblePane operations = pane(operation(panel, "addScore"));
        assertTrue(attributes.isCollapsed() && operations.isCollapsed());
        search(search, "SCO");
        assertEquals(Set.of("score", "addScore", "getScore"), highlighted(panel));
        assertFalse(attributes.isCollapsed() || operations.isCollapsed());
        search(search, "pause");
        assertEquals(Set.of("paused", "pause", "isPaused"), highlighted(panel));
        search(search, "");
        assertEquals(Set.of(), highlighted(panel));
    }

    /** A learner's class with an operation of two parameters. */
    public static class Calculator {
        @Show
        public int divide(int a, int b) {
            return a / b;
        }
    }

    public static ObjectInspectPanel inspect(Object object, Class<?> type) throws Exception {
        return new ObjectInspectPanel(new ObjectVertex(object, type, null));
    }

    private static void search(JXSearchField field, String text) {
        field.setText(text);
        field.postActionEvent();
    }

    private static Set<String> highlighted(ObjectInspectPanel panel) {
        Set<String> names = new HashSet<>();
        panel.getAttributesJPanel().getAllAttributePanels().stream().filter(p -> SwingUtils.HIGHLIGHTED.equals(p.getBackground()))
                .forEach(p -> names.add(p.getAttribute().getName()));
        panel.getOperationsJPanel().getAllOperationPanels().stream().filter(p -> SwingUtils.HIGHLIGHTED.equals(p.getBackground()))
                .forEach(p -> names.add(p.getOperation().getName()));
        return names;
    }

    private static JXCollapsiblePane pane(Component row) {
        return (JXCollapsiblePane) SwingUtilities.getAncestorOfClass(JXCollapsiblePane.class, row);
    }

    public static AttributeJPanel attribute(ObjectInspectPanel panel, String name) {
        return panel.getAttributesJPanel().getAllAttributePanels().stream()
                .filter(p -> p.getAttribute().getName().equals(name)).findFirst().orElseThrow();
    }

    public static OperationJPanel operation(ObjectInspectPanel panel, String name) {
        return panel.getOperationsJPanel().getAllOperationPanels().stream()
                .filter(p -> p.getOperation().getName().equals(name)).findFirst().orElseThrow();
    }

    public static JButton invokeButton(OperationJPanel panel) {
        return all(panel, JButton.class).stream()
                .filter(b -> b.getAction() instanceof OperationJPanel.InvokeAction).findFirst().orElseThrow();
    }

    public static <T> T first(Component c, Class<T> type) {
        List<T> found = all(c, type);
        assertFalse("no " + type.getSimpleName() + " in " + c.getClass().getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    public static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /** Hands the next dialog that shows to the handler on the EDT, then disposes it. */
    public static Timer onDialog(Consumer<JDialog> handler) {
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    timer.stop();
                    try {
                        handler.accept((JDialog) w);
                    } finally {
                        w.dispose();
                    }
                    return;
                }
            }
        });
        timer.start();
        return timer;
    }
}
