package diagramModel;

/**
 * A vertex that stands for a type: drawn as a box with a name, a stereotype and contents.
 */
public abstract class ContentVertex extends Vertex {

    /**
     * One selection shared by all vertices; null means nothing is selected.
     */
    private static ContentVertex selectedVertex = null;

    private final Class type;
    private String umlStereotype;
    private boolean highlighted;

    public ContentVertex(Class type) {
        this.type = type;
    }

    public Class getType() {
        return type;
    }

    public String getName() {
        return type.getName();
    }

    public String getSimpleName() {
        return type.getSimpleName();
    }

    /**
     * The type's Javadoc as HTML, or null when it has none.
     */
    public abstract String getTooltip();

    public String getUMLStereotype() {
        return umlStereotype;
    }

    public void setUMLStereotype(String umlStereotype) {
        this.umlStereotype = umlStereotype;
    }

    /** Whether the class search matched this vertex. */
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public static void selectVertex(ContentVertex vertex) {
        selectedVertex = vertex;
    }

    public static ContentVertex getSelectedVertex() {
        return selectedVertex;
    }

    public boolean isSelected() {
        return this == selectedVertex;
    }
}
