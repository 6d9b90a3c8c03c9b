package diagramModel;

/**
 * A relation between two vertices, drawn from the source to the target.
 */
public class Edge extends GraphElement {

    private final ContentVertex from;
    private final ContentVertex to;
    private final Relation relation;

    public Edge(ContentVertex from, ContentVertex to, Relation relation) {
        this.from = from;
        this.to = to;
        this.relation = relation;
    }

    public ContentVertex getVertexFrom() {
        return from;
    }

    public ContentVertex getVertexTo() {
        return to;
    }

    public Relation getRelationType() {
        return relation;
    }
}
