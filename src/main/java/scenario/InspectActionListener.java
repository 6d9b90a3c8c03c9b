package scenario;

import scenario.model.InspectActionType;

/**
 * Waits for an event of one type that comes from its required source.
 */
public interface InspectActionListener {

    void handleInspectAction(InspectActionEvent event);

    InspectActionType getActionType();

    Object getRequiredSource();
}
