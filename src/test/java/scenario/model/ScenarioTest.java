/*
 * Tests the scenario model. A JAXB-unmarshalled scenario file must yield tasks and actions, and
 * single actions must hand over as the Inspector's listener only on their own event type and
 * source. A full start through ScenarioApplication must read or write the progress properties file
 * in the user's home. Each test begins without a progress file. Tests that launch the game stop
 * its Slick container, wait for the game thread and dispose the window, so the next test starts
 * fresh. Those tests are skipped where LWJGL's native libraries cannot load.
 */
package scenario.model;

import static org.junit.Assert.*;

import aliens.character.StupidAlien;
import aliens.game.AlienBreedGame;
import inspect.Inspector;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.Sys;
import org.newdawn.slick.GameContainer;

import scenario.InspectActionEvent;
import scenario.InspectActionListener;
import scenario.ScenarioApplication;

public class ScenarioTest {

    private static final String NS = "http://kpi.fei.tuke.sk/oop";
    private static final String LEVEL_1 = "maps/alien_breed_level_01_norm.tmx";
    private static final String LEVEL_2 = "maps/alien_breed_level_02_norm.tmx";
    /**
     * Holds the saved task, start time and score between runs.
     */
    private static final File PROGRESS = new File(System.getProperty("user.home"), "AlienBreed.property");
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private ScenarioApplication application;

    @Before
    public void noProgress() {
        PROGRESS.getParentFile().mkdirs();
        PROGRESS.delete();
    }

    @After
    public void stopGame() throws Exception {
        if (application != null) {
            AlienBreedGame game = (AlienBreedGame) Inspector.getInstance().getGame();
            GameContainer container = null;
            // The game may still be starting when a test ends, so this waits up to 300 × 50 ms, 15
            // seconds, for its container.
            for (int i = 0; i < 300 && game != null && (container = game.getContainer()) == null; i++) {
                Thread.sleep(50);
            }
            if (container != null) {
                // With forced exit off, exit() stops the game loop without calling System.exit,
                // which would end the test JVM.
                container.setForceExit(false);
                container.exit();
            }
            // A game thread named AlienBreed still alive after 10 s fails the test rather than
            // running on into the next one.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("AlienBreed")) {
                    t.join(10000);
                    assertFalse("game thread still running", t.isAlive());
                }
            }
            SwingUtilities.invokeAndWait(application::dispose);
        }
        PROGRESS.delete();
    }

    private static Scenario loadScenarioFile() throws Exception {
        return (Scenario) JAXBContext.newInstance(Scenario.class).createUnmarshaller()
                .unmarshal(ScenarioTest.class.getClassLoader().getResource("scenario/scenario.xml"));
    }

    private static Action action(InspectActionType type, String source) throws Exception {
        // Builds a lone action element in the scenario namespace; a null source leaves out
        // requiredSource, as the level-cleared actions do.
        String xml = "<action xmlns='" + NS + "'><actionType>" + type + "</actionType>"
                + (source == null ? "" : "<requiredSource>" + source + "</requiredSource>") + "</action>";
        // Giving Action.class as the declared type lets a bare action element be read without a
        // surrounding scenario.
        return JAXBContext.newInstance(Scenario.class).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), Action.class).getValue();
    }

    private static InspectActionListener running() {
        // The running action is the one registered as the Inspector's listener, so send feeds each
        // event to whichever action is current.
        return Inspector.getInstance().getInspectActionListener();
    }

    private static void send(Object source, InspectActionType type) {
        running().handleInspectAction(new InspectActionEvent(source, type));
    }

    /** Starts the scenario as ScenarioApplication.main does; skips where LWJGL can't load. */
    private Scenario start() throws Exception {
        try {
            // Calling into LWJGL makes its native libraries load; the LinkageError thrown when
            // they cannot is turned into a skipped test rather than a failure.
            Sys.getVersion();
        } catch (LinkageError e) {
            Assume.assumeNoException("LWJGL natives not loadable", e);
        }
        Scenario scenario = loadScenarioFile();
        // invokeAndWait builds and starts the application on the Swing thread and returns only
        // afterwards, so application is set for stopGame and the tests can read the progress at
        // once.
        SwingUtilities.invokeAndWait(() -> {
            application = new ScenarioApplication(scenario);
            scenario.startScenario(application);
        });
        return scenario;
    }

    /**
     * Writes the three keys the scenario reads back: the task's map path, a start time in FORMAT
     * and the score as text.
     */
    private static void save(String task, String startTime, String score) throws Exception {
        Properties saved = new Properties();
        saved.put("task", task);
        saved.put("startTime", startTime);
        saved.put("score", score);
        try (FileOutputStream out = new FileOutputStream(PROGRESS)) {
            saved.store(out, null);
        }
    }

    private static Properties progress() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(PROGRESS)) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void scenarioFileUnmarshalsIntoTasksAndActions() throws Exception {
        Scenario scenario = loadScenarioFile();
        assertEquals("Alien Breed: objects and classes", scenario.getScenarioName());
        List<Task> tasks = scenario.getTasks();
        assertEquals(2, tasks.size());
        assertEquals(LEVEL_1, tasks.get(0).getMapSource());
        assertEquals(LEVEL_2, tasks.get(1).getMapSource());
        assertEquals(6, tasks.get(0).getActions().size());
        assertEquals(5, tasks.get(1).getActions().size());

        Action walk = tasks.get(0).getActions().get(0);
        assertEquals(InspectActionType.PLAYER_POSITION, walk.getActionType());
        // A PLAYER_POSITION source is read as a Rectangle, while the ATTRIBUTE_SET source below
        // stays a String.
        assertEquals(new Rectangle(336, 112, 48, 64), walk.getRequiredSource());
        assertEquals("scenario/guides/en/task1_walk.html", walk.getInformationPanel());
        Action attribute = tasks.get(0).getActions().get(3);
        assertEquals(InspectActionType.ATTRIBUTE_SET, attribute.getActionType());
        assertEquals("energy", attribute.getRequiredSource());
        // Every map and information page named in the file must exist on the classpath. Each task
        // must end with a LEVEL_CLEARED action that has neither source nor page.
        for (Task task : tasks) {
            assertNotNull(task.getMapSource(), getClass().getClassLoader().getResource(task.getMapSource()));
            Action last = task.getActions().get(task.getActions().size() - 1);
            assertEquals(InspectActionType.LEVEL_CLEARED, last.getActionType());
            assertNull(last.getRequiredSource());
            assertNull(last.getInformationPanel());
            for (Action a : task.getActions()) {
                assertNotNull(a.getActionType());
                if (a.getInformationPanel() != null) {
                    assertNotNull(a.getInformationPanel(), getClass().getClassLoader().getResource(a.getInformationPanel()));
                }
            }
        }
    }

    @Test
    public void actionEndsOnlyOnItsEventAndTaskCompletesOnItsLastTwoActions() throws Exception {
        List<Action> actions = Arrays.asList(action(InspectActionType.ATTRIBUTE_SET, "energy"),
                action(InspectActionType.OPERATION_CALL, "addScore"),
                action(InspectActionType.PLAYER_POSITION, "100, 100, 32, 32"),
                action(InspectActionType.NEW_OBJECT_CREATED, "StupidAlien"),
                action(InspectActionType.LEVEL_CLEARED, null));
        List<Boolean> ended = new ArrayList<>();
        Task task = new Task(actions, LEVEL_1);
        // Starting the task makes its first action the listener; the first argument is the
        // callback for the task's end.
        task.executeTask(() -> ended.add(true), null);
        assertSame(actions.get(0), running());

        // energy is declared in StupidAlien's superclass. The right source with the wrong type,
        // and then the right type with the wrong source, both leave the first action running.
        send(StupidAlien.class.getSuperclass().getDeclaredField("energy"), InspectActionType.OPERATION_CALL);
        send(AlienBreedGame.class.getDeclaredField("score"), InspectActionType.ATTRIBUTE_SET);
        assertSame("wrong type or name", actions.get(0), running());
        send(StupidAlien.class.getSuperclass().getDeclaredField("energy"), InspectActionType.ATTRIBUTE_SET);
        assertSame(actions.get(1), running());
        // An action that has ended ignores a repeat of its event, so the second action stays
        // current.
        actions.get(0).handleInspectAction(new InspectActionEvent(
                StupidAlien.class.getSuperclass().getDeclaredField("energy"), InspectActionType.ATTRIBUTE_SET));
        assertSame("an ended action ends no more", actions.get(1), running());
        assertFalse(task.isCompleted());

        send(AlienBreedGame.class.getMethod("addScore", int.class), InspectActionType.OPERATION_CALL);
        assertSame(actions.get(2), running());
        assertFalse(task.isCompleted());
        // The required region 100,100,32,32 spans 100 to 132 on both axes. The first rectangle
        // ends at 60+40 = 100 and the second starts at 132, so both only touch its edges. The
        // string is not a Rectangle, so none of the three moves on.
        send(new Rectangle(60, 60, 40, 40), InspectActionType.PLAYER_POSITION);
        send(new Rectangle(132, 100, 20, 20), InspectActionType.PLAYER_POSITION);
        send("100,100,32,32", InspectActionType.PLAYER_POSITION);
        assertSame("outside the region", actions.get(2), running());
        // This rectangle spans x 80 to 101 and y 120 to 140, overlapping the region by one pixel
        // in x, which ends the position action.
        send(new Rectangle(80, 120, 21, 20), InspectActionType.PLAYER_POSITION);
        assertSame(actions.get(3), running());
        // With the second-to-last action running, the task already reports completion, before the
        // level is cleared.
        assertTrue(task.isCompleted());

        send(StupidAlien.class, InspectActionType.NEW_OBJECT_CREATED);
        assertSame(actions.get(4), running());
        assertTrue(task.isCompleted());
        // The end callback is never called: reaching the LEVEL_CLEARED action is not enough
        // without its event.
        assertTrue(ended.isEmpty());
    }

    @Test
    public void newScenarioWritesProgressAndRunsTheFirstTask() throws Exception {
        // The saved start time must fall between the clock readings taken around the start, so it
        // is the moment of starting.
        long before = System.currentTimeMillis();
        Scenario scenario = start();
        long after = System.currentTimeMillis();

        Properties p = progress();
        assertEquals(LEVEL_1, p.getProperty("task"));
        assertEquals("0", p.getProperty("score"));
        long started = FORMAT.parse(p.getProperty("startTime")).getTime();
        assertTrue(started >= before && started <= after);
        assertSame(scenario.getTasks().get(0).getActions().get(0), running());
        assertFalse(scenario.isTaskCompleted());
    }

    @Test
    public void savedProgressResumesItsTaskStartTimeAndScore() throws Exception {
        // Ten minutes back: on resume the elapsed time must count, so the remaining time must lie
        // in the window checked below.
        String startTime = FORMAT.format(new Date(System.currentTimeMillis() - 10 * 60 * 1000));
        save(LEVEL_2, startTime, "250");
        Properties saved = progress();
        Scenario scenario = start();

        // Resuming must not rewrite the saved task, start time or score.
        assertEquals(saved, progress());
        assertSame(scenario.getTasks().get(1).getActions().get(0), running());
        AlienBreedGame game = (AlienBreedGame) Inspector.getInstance().getGame();
        assertEquals(250, game.getScore());
        long remaining = ((inspect.InspectableGameAdapter) game).getRemainingMillis();
        // Over 34 and at most 35 minutes: the ten elapsed minutes are taken off, and at most a
        // minute more goes on starting up.
        assertTrue(remaining + " ms left", remaining <= 35 * 60 * 1000 && remaining > 34 * 60 * 1000);
    }

    @Test
    public void unreadableProgressStartsANewGame() throws Exception {
        // A start time that FORMAT cannot parse makes the saved progress unusable. The scenario
        // starts over at the first task with score 0 and a new start time.
        save(LEVEL_2, "yesterday", "250");
        long before = System.currentTimeMillis();
        Scenario scenario = start();

        Properties p = progress();
        assertEquals(LEVEL_1, p.getProperty("task"));
        assertEquals("0", p.getProperty("score"));
        assertTrue(FORMAT.parse(p.getProperty("startTime")).getTime() >= before);
        assertSame(scenario.getTasks().get(0).getActions().get(0), running());
    }
}
