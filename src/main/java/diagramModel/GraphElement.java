package diagramModel;

/**
 * An element of the diagram: remembers the graph object the view made for it and whether it is shown.
 */
public abstract class GraphElement {

    private Object graphObject;
    private boolean visible = true;

    public Object getGraphObject() {
        return graphObject;
    }

    public void setGraphObject(Object graphObject) {
        this.graphObject = graphObject;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
