package scenario.model;

import inspect.gui.ProcessObserver;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import scenario.ScenarioApplication;

/**
 * Single mission task of a scenario.
 */
public class Task implements ProcessObserver {

    /**
     * observer and application are set by executeTask, so processEnded must not run before it.
     */
    private ProcessObserver observer;

    private ScenarioApplication application;

    private List<Action> actions;

    private Action runningAction;

    private String mapSource;

    @XmlElement(name = "action")
    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    @XmlElement(name = "mapSource")
    public String getMapSource() {
        return mapSource;
    }

    public void setMapSource(String mapSource) {
        this.mapSource = mapSource;
    }

    /**
     * Initialize Task for the scenario.
     * 
     * @param actions
     *            list of the action for the task
     * @param mapSource
     *            source of the map for the game.
     */
    public Task(List<Action> actions, String mapSource) {
        this.actions = actions;
        this.mapSource = mapSource;
    }

    /**
     * Task constructor for JAXB
     */
    public Task() {
    }

    /**
     * Start the task by executing its first action.
     * 
     * @param observer
     *            Parent element for the informing after task finish.
     * @param application
     *            Main application window.
     */
    public void executeTask(ProcessObserver observer, ScenarioApplication application) {
        this.observer = observer;
        this.application = application;

        // actions must not be empty. Each call restarts the task from its first action.
        runningAction = actions.get(0);
        runningAction.executeAction(this, application);
    }

    /**
     * Execute next action after one action was ended. If there is no action
     * after ended one, the observer will be informed about a end of this task.
     */
    private void goToNextAction() {
        int nextIndex = actions.indexOf(runningAction) + 1;
        if (nextIndex < actions.size()) {
            runningAction = actions.get(nextIndex);
            // The application is paused before any action that shows an information panel.
            if (runningAction.getInformationPanel() != null) {
                application.pause();
            }
            runningAction.executeAction(this, application);
        } else {
            // The observer runs first, and in Scenario this starts the next task. The pause comes
            // after that.
            observer.processEnded();
            application.pause();
        }
    }

    /**
     * Return if task is completed. The task counts as completed when the
     * running action is one of the last two actions.
     * 
     * @return true if task is completed, false otherwise.
     */
    public boolean isCompleted() {
        // Example with 5 actions: indexes 3 and 4 give 2 and 1, so the task is completed, while
        // index 2 gives 3. An action not in the list gives index -1, so the result is size + 1.
        return actions.size() - actions.indexOf(runningAction) <= 2;
    }

    @Override
    public void processEnded() {
        goToNextAction();
    }

}
