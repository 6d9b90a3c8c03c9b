package diagramModel;

/**
 * A node of the diagram.
 */
public abstract class Vertex extends GraphElement {
}
