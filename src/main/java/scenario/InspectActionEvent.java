package scenario;

import scenario.model.InspectActionType;

/**
 * Something the learner did in the inspector or in the game: its source (a class, a field, a
 * method, a region...) and its type.
 */
public class InspectActionEvent {

    private final Object source;
    private final InspectActionType actionType;

    public InspectActionEvent(Object source, InspectActionType actionType) {
        this.source = source;
        this.actionType = actionType;
    }

    public Object getSource() {
        return source;
    }

    public InspectActionType getActionType() {
        return actionType;
    }
}
