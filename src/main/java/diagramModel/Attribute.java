/*
 * Wraps a reflected field for the class diagram and inspector: its name, type and modifiers come
 * from the field, while the value is only whatever a caller last stored with setValue.
 */
package diagramModel;

import java.lang.reflect.Field;

/**
 * An attribute (field) of a class in the diagram, with the value last read from an object.
 */
public class Attribute extends Member {

    /**
     * Not read from the field here; stays null until setValue is called.
     */
    private Object value;

    public Attribute(Field field, String tooltip) {
        super(field, tooltip);
    }

    public Field getField() {
        // The constructor only takes a Field, so this cast holds.
        return (Field) getMember();
    }

    public String getName() {
        return getField().getName();
    }

    public Class getType() {
        return getField().getType();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isPrivate() {
        return java.lang.reflect.Modifier.isPrivate(getField().getModifiers());
    }

    public boolean isProtected() {
        return java.lang.reflect.Modifier.isProtected(getField().getModifiers());
    }

    public boolean isFinal() {
        return java.lang.reflect.Modifier.isFinal(getField().getModifiers());
    }

    /** E.g. "private int energy". */
    @Override
    public String toString() {
        String modifiers = java.lang.reflect.Modifier.toString(getField().getModifiers());
        // Modifier.toString gives an empty string for a package-private field, so the extra space
        // is left out then.
        return (modifiers.isEmpty() ? "" : modifiers + " ") + getType().getSimpleName() + " " + getName();
    }

    /** E.g. "- energy: int". */
    @Override
    public String getUMLStringRepresentation() {
        return getUMLModifiers() + " " + getName() + ": " + getType().getSimpleName();
    }
}
