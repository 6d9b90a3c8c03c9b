/*
 * Drives the inspector through a paused game and checks the lines appended to log.txt in the
 * user's home: one line per event, fields split by semicolons, with the event name second.
 * Pausing, selecting the player, setting its energy and calling addScore must log five events in
 * that order. Once the game is completed, further selections log nothing. The finally block
 * releases the frame, the game container and the listener even when an assertion fails, since the
 * Inspector from getInstance is shared with other tests.
 */
package log;

import static inspect.gui.InspectPanelsTest.*;
import static org.junit.Assert.*;

import aliens.character.Player;
import aliens.game.AlienBreedGame;
import aliens.game.GameTestSupport;
import aliens.game.GameTestSupport.Recorder;

import inspect.InspectableGameAdapter;
import inspect.Inspector;
import inspect.gui.AttributeJPanel;
import inspect.gui.OperationJPanel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

public class LogAspectTest {

    private static final File LOG = new File(System.getProperty("user.home"), "log.txt");

    /** The event names (second field) of the lines written after the first skip lines. */
    private static List<String> events(int skip) throws Exception {
        List<String> events = new ArrayList<>();
        // A missing log counts as empty; skip must not exceed the number of lines.
        List<String> lines = LOG.isFile() ? Files.readAllLines(LOG.toPath()) : List.of();
        for (String line : lines.subList(skip, lines.size())) {
            events.add(line.split(";")[1]);
        }
        return events;
    }

    @Test
    public void wovenAdvicesWriteTheirLinesUntilTheGameIsCompleted() throws Exception {
        LOG.getParentFile().mkdirs();
        // Lines left in the log by earlier runs are counted here and skipped later, so only this
        // test's lines are checked.
        int before = LOG.isFile() ? Files.readAllLines(LOG.toPath()).size() : 0;
        InspectableGameAdapter game = GameTestSupport.newAdapter(new Recorder());
        GameTestSupport.TestContainer container = GameTestSupport.open(game);
        JFrame frame = new JFrame();
        frame.add(Inspector.getInstance());
        try {
            game.pause();
            // The expected list shows that this one selection logs both classSelected and
            // objectSelected.
            Inspector.getInstance().selectObjectVertex(game.getPlayer());

            AttributeJPanel energy = attribute(inspect(game.getPlayer(), Player.class), "energy");
            first(energy, JTextField.class).setText("70");
            first(energy, JButton.class).doClick();

            OperationJPanel addScore = operation(inspect(game, AlienBreedGame.class), "addScore");
            first(addScore, JTextField.class).setText("5");
            invokeButton(addScore).doClick();

            assertEquals(Arrays.asList("gamePaused", "classSelected", "objectSelected", "attributeSet", "operationCall"),
                    events(before));
            // before + 4 is the fifth new line, the operation call; its last field lists the
            // arguments, each followed by a comma, so addScore(5) gives "5,".
            String[] call = Files.readAllLines(LOG.toPath()).get(before + 4).split(";");
            assertEquals("5,", call[call.length - 1]);

            // After completion even a new class selection adds no line, so the count stays at
            // five.
            game.gameCompleted(true);
            Inspector.getInstance().selectVertex(Player.class);
            assertEquals(5, events(before).size());
        } finally {
            frame.getContentPane().removeAll();
            frame.dispose();
            container.destroy();
            Inspector.getInstance().setInspectActionListener(null);
        }
    }
}
