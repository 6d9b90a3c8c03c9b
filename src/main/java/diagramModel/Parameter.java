package diagramModel;

/**
 * A parameter of an operation or a constructor.
 */
public class Parameter {

    private final Class<?> type;
    private final String name;

    public Parameter(Class<?> type, String name) {
        this.type = type;
        this.name = name;
    }

    public Class<?> getParameterType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** Java style, e.g. "int x". */
    @Override
    public String toString() {
        return type.getSimpleName() + " " + name;
    }

    /** UML style, e.g. "x: int". */
    public String toUMLString() {
        return name + ": " + type.getSimpleName();
    }
}
