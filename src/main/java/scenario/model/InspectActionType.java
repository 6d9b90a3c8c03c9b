package scenario.model;

import javax.xml.bind.annotation.XmlEnum;

/** The kinds of events that a scenario's action can wait for. */
@XmlEnum
public enum InspectActionType {
    PLAYER_POSITION,
    OBJECT_MOVED,
    NEW_OBJECT_ADDED,
    NEW_OBJECT_CREATED,
    LEVEL_CLEARED,
    LEVEL_FAILED,
    ENEMY_KILLED,
    ITEM_PICKUP,
    SHOW_INHERITANCE_LINE,
    OPERATION_CALL,
    ATTRIBUTE_SET,
    OBJECT_VERTEX_SELECTED
}
