package scenario.model;

import inspect.Inspector;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import scenario.InspectActionEvent;
import scenario.InspectActionListener;
import scenario.ScenarioApplication;

/**
 * Single step of a task: shows its guide and waits for an event of its type with a matching source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Action implements InspectActionListener {

    /**
     * Class path address of the HTML guide, or null for none.
     */
    @XmlElement(name = "informationPanel")
    private String informationPanel;

    @XmlElement(name = "actionType")
    private InspectActionType actionType;

    /**
     * Simple class name, field or method name; for PLAYER_POSITION "x,y,width,height" in map pixels.
     * Null matches any source.
     */
    @XmlElement(name = "requiredSource")
    private String requiredSource;

    /**
     * Task being informed when this action ends; null while the action is not running.
     */
    @XmlTransient
    private Task task;

    public String getInformationPanel() {
        return informationPanel;
    }

    /**
     * Makes this action the inspector's listener and shows its guide.
     */
    public void executeAction(Task task, ScenarioApplication application) {
        this.task = task;
        Inspector.getInstance().setInspectActionListener(this);
        if (informationPanel != null) {
            application.addScenarioDocument(informationPanel);
        }
    }

    @Override
    public void handleInspectAction(InspectActionEvent event) {
        Task runningTask = task;
        if (runningTask != null && event.getActionType() == actionType && matches(event.getSource())) {
            // cleared first, so events arriving later do not end the action again
            task = null;
            runningTask.processEnded();
        }
    }

    private boolean matches(Object source) {
        if (requiredSource == null) {
            return true;
        }
        if (actionType == InspectActionType.PLAYER_POSITION) {
            return source instanceof Rectangle && ((Rectangle) source).intersects((Rectangle) getRequiredSource());
        }
        String name = null;
        if (source instanceof Class) {
            name = ((Class<?>) source).getSimpleName();
        } else if (source instanceof Field) {
            name = ((Field) source).getName();
        } else if (source instanceof Method) {
            name = ((Method) source).getName();
        }
        return requiredSource.trim().equals(name);
    }

    @Override
    public InspectActionType getActionType() {
        return actionType;
    }

    /**
     * @return the required region as a Rectangle for PLAYER_POSITION, otherwise the required name
     */
    @Override
    public Object getRequiredSource() {
        if (actionType == InspectActionType.PLAYER_POSITION && requiredSource != null) {
            String[] v = requiredSource.split(",");
            return new Rectangle(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()),
                    Integer.parseInt(v[2].trim()), Integer.parseInt(v[3].trim()));
        }
        return requiredSource;
    }
}
