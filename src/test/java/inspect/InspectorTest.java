/*
 * Drives the Inspector singleton against a live adapter game. The tests cover creating objects
 * through a class's constructor, moving between an inheritance-line view and the full diagram,
 * rebuilding the diagram, and keeping game-loop updates of an inspect panel on the Swing event
 * thread. Most tests run inside withOpenGame, which puts the Inspector in a frame and opens the
 * game with a recorder as listener. Afterwards it closes the top panel, disposes the frame and
 * container, and restores the previous listener. Parameter dialogs are answered by the timer that
 * onDialog returns, so a create action needs no user.
 */
package inspect;

import static inspect.gui.InspectPanelsTest.*;
import static org.junit.Assert.*;
import static scenario.model.InspectActionType.*;

import aliens.actor.Actor;
import aliens.character.Player;
import aliens.character.StupidAlien;
import aliens.game.GameTestSupport;
import aliens.game.GameTestSupport.Recorder;
import aliens.item.Ammo;
import aliens.item.Bullet;
import aliens.item.LargeExplosion;

import diagramModel.ClassVertex;
import diagramModel.Constructor;
import diagramModel.ContentVertex;
import diagramModel.Model;
import diagramModel.ObjectVertex;

import inspect.gui.ObjectInspectPanel;
import inspect.gui.ObjectStagePanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.junit.Test;

import scenario.InspectActionListener;

public class InspectorTest {

    @Test
    public void instantiateClassActionBuildsObjectAndHandsItToGame() throws Exception {
        Recorder recorder = new Recorder();
        withOpenGame(recorder, (inspector, game, container) -> {
            // Ammo actors are counted first, so placement can be checked as exactly one more.
            long ammo = count(game, Ammo.class);
            Constructor c = ((ClassVertex) Model.findVertexByType(Ammo.class)).getConstructors().get(0);
            // Creating the object reports only NEW_OBJECT_CREATED, with the class as source; the
            // object enters the game on the following click at (200,150).
            inspector.new InstantiateClassAction(c).actionPerformed(null);
            assertEquals(Arrays.asList(NEW_OBJECT_CREATED), recorder.types());
            assertEquals(Ammo.class, recorder.events.get(0).getSource());
            game.mouseClicked(0, 200, 150, 1);
            assertEquals(ammo + 1, count(game, Ammo.class));
            assertEquals(NEW_OBJECT_ADDED, recorder.types().get(1));
            // the placed object is selected in the inspector on the event thread
            SwingUtilities.invokeAndWait(() -> { });

            // The recorded events are cleared so the LargeExplosion steps are judged on their own.
            recorder.events.clear();
            // LargeExplosion's class vertex is built directly, with a null second argument, rather
            // than looked up in the model.
            Constructor explosion = new ClassVertex(LargeExplosion.class, null).getConstructors().get(0);
            // Closing the dialog without OK creates nothing and reports nothing.
            createWithDialog(inspector, explosion, null);
            assertTrue(recorder.events.isEmpty());
            List<Boolean> okEnabled = createWithDialog(inspector, explosion, "3");
            // OK stays disabled while all fields hold x, and while only the last field holds 3. It
            // enables once every field holds 3.
            assertEquals(Arrays.asList(false, false, true), okEnabled);
            assertEquals(Arrays.asList(NEW_OBJECT_CREATED), recorder.types());
            assertEquals(LargeExplosion.class, recorder.events.get(0).getSource());
        });
    }

    @Test
    public void selectingAClassOffTheInheritanceLineBringsTheWholeDiagramBack() throws Exception {
        withOpenGame(new Recorder(), (inspector, game, container) -> {
            ContentVertex player = Model.findVertexByType(Player.class);
            // Showing StupidAlien's inheritance line hides Player, which is off that line.
            inspector.new ShowInheritanceLineAction(Model.findVertexByType(StupidAlien.class)).actionPerformed(null);
            assertFalse(player.isVisible());
            // Selecting a hidden class brings it back into view and makes it the selected vertex.
            inspector.selectVertex(Player.class);
            assertTrue(player.isVisible());
            assertSame(player, ContentVertex.getSelectedVertex());
            // the object stage opens on the player and closes on a class with no live object
            JXCollapsiblePane stage = first(first(inspector, ObjectStagePanel.class), JXCollapsiblePane.class);
            assertFalse(stage.isCollapsed());
            inspector.selectVertex(Bullet.class);
            assertTrue(stage.isCollapsed());
        });
    }

    @Test
    public void theDiagramIsRebuiltOnTheEventThread() throws Exception {
        // Runs without withOpenGame: no container opens, only the adapter and its model build.
        Inspector inspector = Inspector.getInstance();
        GameTestSupport.newAdapter(new Recorder());
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ended = new CountDownLatch(1);
        try {
            ContentVertex player = Model.findVertexByType(Player.class);
            ContentVertex.selectVertex(player);
            // Blocks the event thread on release, so whatever updateModel hands to that thread
            // waits behind it.
            SwingUtilities.invokeLater(() -> {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, which await clears when it throws.
                    Thread.currentThread().interrupt();
                }
            });
            // The callback counts ended down when the rebuild finishes. The one-second sleep would
            // let a rebuild done off the event thread show before the check.
            inspector.updateModel(ended::countDown);
            Thread.sleep(1000);
            // the event thread is busy, so nothing of the diagram has changed yet
            assertSame(player, ContentVertex.getSelectedVertex());
            release.countDown();
            assertTrue(ended.await(30, TimeUnit.SECONDS));
            // After the rebuild the selection is cleared and Player's vertex has a graph object
            // again.
            assertNull(ContentVertex.getSelectedVertex());
            assertNotNull(Model.findVertexByType(Player.class).getGraphObject());
        } finally {
            // Released again in finally so a failed assertion never leaves the event thread
            // blocked; a second countDown on a released latch does nothing.
            release.countDown();
            inspector.setInspectActionListener(null);
        }
    }

    @Test
    public void theGameLoopChangesTheInspectPanelOnlyOnTheEventThread() throws Exception {
        withOpenGame(new Recorder(), (inspector, game, container) -> {
            Player player = game.getPlayer();
            // The player's inspect panel is added on the event thread, then the player is made the
            // game's highlighted object.
            ObjectInspectPanel panel = inspect(player, Player.class);
            SwingUtilities.invokeAndWait(() -> inspector.addNewPanel(panel));
            game.setHighlightedObject(new ObjectVertex(player, Player.class, null));
            JTextField energy = first(attribute(panel, "energy"), JTextField.class);
            List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
            // Records, for every text insert or removal in the energy field, whether it ran on the
            // event thread.
            energy.getDocument().addDocumentListener(new DocumentListener() {
                @Override public void insertUpdate(DocumentEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                @Override public void removeUpdate(DocumentEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                @Override public void changedUpdate(DocumentEvent e) { }
            });
            // The test expects one 20 ms frame of the unpaused game to carry the new energy into
            // the field.
            player.setEnergy(77);
            assertFalse(game.isPaused());
            GameTestSupport.run(container, 1, 20);
            // Flushes the event queue so any update the frame posted has run before the field is
            // read.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("77", energy.getText());
            // At least one change must reach the field, and none may be made off the event thread.
            assertFalse(onEventThread.isEmpty());
            assertFalse(onEventThread.contains(false));
        });
    }

    /** What a test does with the inspector in a frame and the adapter's game open. */
    private interface OpenGameCheck {
        void run(Inspector inspector, InspectableGameAdapter game, GameTestSupport.TestContainer container) throws Exception;
    }

    /** Runs the check with the inspector in a frame and the game open, then closes both and gives the inspector its listener back. */
    private static void withOpenGame(Recorder recorder, OpenGameCheck check) throws Exception {
        Inspector inspector = Inspector.getInstance();
        // Saved so the test's recorder does not stay the shared Inspector's listener after the
        // check.
        InspectActionListener previous = inspector.getInspectActionListener();
        InspectableGameAdapter game = GameTestSupport.newAdapter(recorder);
        JFrame frame = new JFrame();
        frame.add(inspector);
        // Null until open succeeds. open may skip the test with an assumption failure, and finally
        // must not destroy a container that was never made.
        GameTestSupport.TestContainer container = null;
        try {
            container = GameTestSupport.open(game);
            check.run(inspector, game, container);
        } finally {
            // The top panel is closed on the event thread, and the frame is emptied before dispose
            // so the shared Inspector is detached from it.
            SwingUtilities.invokeAndWait(inspector::closeTopPanel);
            frame.getContentPane().removeAll();
            frame.dispose();
            if (container != null) {
                container.destroy();
            }
            inspector.setInspectActionListener(previous);
        }
    }

    /** Runs the action; its parameters dialog gets the value in every field and OK, or is closed when value is null. */
    private static List<Boolean> createWithDialog(Inspector inspector, Constructor c, String value) {
        List<Boolean> okEnabled = new ArrayList<>();
        Timer answer = onDialog(d -> {
            // OK is taken to be the first button carrying an Action; the cancel path clicks the
            // first button that is not OK.
            JButton ok = all(d, JButton.class).stream().filter(b -> b.getAction() != null).findFirst().get();
            List<JTextField> fields = all(d, JTextField.class);
            if (value == null) {
                all(d, JButton.class).stream().filter(b -> b != ok).findFirst().get().doClick();
                return;
            }
            // OK's state is recorded after each of three changes: all fields set to x, only the
            // last field set to value, and all fields set to value.
            fields.forEach(f -> f.setText("x"));
            okEnabled.add(ok.isEnabled());
            fields.get(fields.size() - 1).setText(value);
            okEnabled.add(ok.isEnabled());
            fields.forEach(f -> f.setText(value));
            okEnabled.add(ok.isEnabled());
            ok.doClick();
        });
        try {
            inspector.new InstantiateClassAction(c).actionPerformed(null);
        } finally {
            // Stopped even if the action throws, so the timer cannot answer a later dialog.
            answer.stop();
        }
        return okEnabled;
    }

    private static long count(InspectableGameAdapter game, Class<? extends Actor> type) {
        // isInstance also counts subclasses of the type.
        return game.getActors().stream().filter(type::isInstance).count();
    }
}
