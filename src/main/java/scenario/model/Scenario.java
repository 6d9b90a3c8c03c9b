package scenario.model;

import inspect.gui.ProcessObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import scenario.ScenarioApplication;

/**
 * Class describe scenario - which is build from the tasks - mission for the pilot.
 */
@XmlRootElement(namespace = "http://kpi.fei.tuke.sk/oop")
public class Scenario implements ProcessObserver {

    /**
     * List of the all tasks to complete in this scenario.
     */
    private List<Task> tasks;

    /**
     * Active task.
     */
    private Task runningTask;

    /**
     * Name of this scenario.
     */
    private String scenarioName;

    /**
     * application and gameLevel are set only by startScenario, so pause, highlightAllInspectable
     * and allowMoveObjects must not be called before it.
     */
    private ScenarioApplication application;

    private GameLevel gameLevel;

    /**
     * Properties file for storing scenario progress.
     */
    private static String PROPERTY_FILE_PATH = System.getProperty("user.home") + "/AlienBreed.property";

    /**
     * Keys of the progress file: the map source of the running task, the start date in DATE_FORM,
     * and the score as a decimal integer string.
     */
    private static final String TASK_KEY = "task";

    private static final String START_TIME_KEY = "startTime";

    private static final String SCORE_KEY = "score";

    /**
     * Includes milliseconds, so parsing a formatted start date gives back the same instant to the
     * millisecond.
     */
    private static final String DATE_FORM = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Properties with the scenario progress save information.
     */
    private final Properties properties = new Properties();

    /**
     * Date of scenario start, required for computing time to execute game.
     */
    private Date startDate;

    final Object signal = new Object();

    /**
     * Empty constructor required by the jaxb.
     */
    public Scenario() {
    }

    @XmlElement(name = "task")
    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    @XmlElement(name = "scenarioName")
    public String getScenarioName() {
        return scenarioName;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    /**
     * Initialize scenario. Scenario contains all tasks for the pilot.
     * 
     * @param tasks
     *            list of the all task for the pilot.
     * @param scenarioName
     *            name of the scenario.
     */
    public Scenario(List<Task> tasks, String scenarioName) {
        this.tasks = tasks;
        this.scenarioName = scenarioName;
    }

    /**
     * Starts the scenario, resuming the saved progress when the property file exists.
     */
    public void startScenario(ScenarioApplication application) {
        this.application = application;
        File f = new File(PROPERTY_FILE_PATH);
        // An existing file means a saved game, so the stored task, start date and score are
        // resumed instead of starting from the first task.
        if (f.isFile()) {
            try (FileInputStream in = new FileInputStream(PROPERTY_FILE_PATH)) {
                properties.load(in);
                // The stored map source must equal that of a task of this scenario, otherwise
                // findTask runs past the end of tasks.
                runningTask = findTask(properties.getProperty(TASK_KEY));
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORM);
                // The start date is kept from the first run, so the time used by GameLevel spans
                // every session of the game.
                startDate = dateFormat.parse(properties.getProperty(START_TIME_KEY));
            } catch (IOException | ParseException e) {
                e.printStackTrace();
            }
        }
        if (runningTask == null || startDate == null) {
            // New game, also when the saved progress can't be read: tasks must not be empty.
            // Progress is written at once, so a restart resumes this task with score 0.
            runningTask = tasks.get(0);
            properties.put(TASK_KEY, runningTask.getMapSource());
            startDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORM);
            properties.put(START_TIME_KEY, dateFormat.format(startDate));
            properties.put(SCORE_KEY, "0");
            writeProperties();
        }
        // Runs in both branches and reads SCORE_KEY, which by now must hold an integer string.
        startGameLevel();
    }

    /**
     * Starts the first action of the running task.
     */
    protected void startFirstAction() {
        runningTask.executeTask(this, application);
    }

    private void writeProperties() {
        try (FileOutputStream out = new FileOutputStream(PROPERTY_FILE_PATH)) {
            properties.store(out, "AlienBreed");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search from index 0 for the task whose map source equals taskMapSource. With no
     * match the index passes the end and tasks.get throws IndexOutOfBoundsException.
     */
    private Task findTask(String taskMapSource) {
        int taskIndex = 0;
        boolean taskFound = false;
        Task task = null;
        while (!taskFound) {
            task = tasks.get(taskIndex);
            if (task.getMapSource().equals(taskMapSource)) {
                taskFound = true;
            }
            taskIndex++;
        }
        return task;
    }

    /**
     * Progress is saved before the next level loads, so the file names the task about to run,
     * together with the score reached in the finished task. After the last task the scenario
     * completes instead.
     */
    private void goToNextTask() {

        int nextIndex = tasks.indexOf(runningTask) + 1;
        if (nextIndex < tasks.size()) {
            runningTask = tasks.get(nextIndex);
            properties.put(TASK_KEY, runningTask.getMapSource());
            properties.put(SCORE_KEY, String.valueOf(gameLevel.getGame().getScore()));
            writeProperties();
            gameLevel.setMapSource(runningTask.getMapSource());
            gameLevel.nextLevel(this);
            runningTask.executeTask(this, application);
        } else {
            scenarioCompleted();
        }
    }

    /**
     * Deleting the progress file makes the next startScenario begin a new game from the first
     * task.
     */
    private void scenarioCompleted() {
        gameLevel.getGame().gameCompleted(true);
        File f = new File(PROPERTY_FILE_PATH);
        f.delete();
    }

    public boolean isTaskCompleted() {
        return runningTask.isCompleted();
    }

    private void startGameLevel() {
        // Runs when the level time is up. It shows the guide in the default locale's language,
        // e.g. scenario/guides/en/timesUp.html.
        Runnable timeoutAction = () -> {
            String documentAddress = "scenario/guides/" + Locale.getDefault().getLanguage() + "/timesUp.html";
            application.addScenarioDocument(documentAddress);
        };
        gameLevel = new GameLevel(runningTask.getMapSource(), this, timeoutAction, startDate,
                Integer.parseInt(properties.getProperty(SCORE_KEY)));
        gameLevel.start();
    }

    /**
     * Called by the running task after its last action ends.
     */
    @Override
    public void processEnded() {
        goToNextTask();
    }

    /**
     * Interruption the scenario.
     */
    public void pause() {
        // getGame() can return null, and then there is nothing to pause.
        if (gameLevel.getGame() != null) {
            gameLevel.getGame().pause();
        }
    }

    public void highlightAllInspectable(boolean highlight) {
        gameLevel.getAdapter().highlightAllInspectable(highlight);
    }

    public void allowMoveObjects(boolean move) {
        gameLevel.getAdapter().allowMoveObjects(move);
    }

}
