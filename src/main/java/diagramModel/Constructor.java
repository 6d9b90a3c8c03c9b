/*
 * Wraps a reflected constructor with its parameter list and tooltip, and renders it in two ways:
 * Java style for display and UML style for the diagram. Both start from the declaring class's
 * simple name and then list the parameters in list order.
 */
package diagramModel;

import java.util.Iterator;
import java.util.List;

/**
 * A constructor of a class in the diagram.
 */
public class Constructor extends Member {

    private final List<Parameter> parameters;

    public Constructor(java.lang.reflect.Constructor<?> constructor, List<Parameter> parameters, String tooltip) {
        super(constructor, tooltip);
        this.parameters = parameters;
    }

    public java.lang.reflect.Constructor<?> getConstructor() {
        return (java.lang.reflect.Constructor<?>) getMember();
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    /** E.g. "Ammo(float x, float y)". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getConstructor().getDeclaringClass().getSimpleName()).append("(");
        // The separator is written only while another parameter follows, so a constructor without
        // parameters gives "Ammo()".
        for (Iterator<Parameter> it = parameters.iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext())
                sb.append(", ");
        }
        return sb.append(")").toString();
    }

    @Override
    public String getUMLStringRepresentation() {
        // The joined modifier notations come first, then a space, so a public constructor of Ammo
        // taking float x and y gives "+ Ammo(x: float, y: float)".
        StringBuilder sb = new StringBuilder(getUMLModifiers()).append(" ")
                .append(getConstructor().getDeclaringClass().getSimpleName()).append("(");
        for (Iterator<Parameter> it = parameters.iterator(); it.hasNext();) {
            sb.append(it.next().toUMLString());
            if (it.hasNext())
                sb.append(", ");
        }
        return sb.append(")").toString();
    }
}
