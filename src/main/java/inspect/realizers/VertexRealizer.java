package inspect.realizers;

import diagramModel.GraphElement;

import y.view.GenericNodeRealizer;

/**
 * A node realizer that draws an element of the diagram model.
 */
public abstract class VertexRealizer extends GenericNodeRealizer {

    protected VertexRealizer(String configuration) {
        super(configuration);
    }

    public abstract GraphElement getGraphElement();
}
