package diagramModel;

/**
 * The kind of relation an edge draws.
 */
public enum Relation {
    ASSOCIATION, GENERALIZATION, REALIZATION, DEPENDENCY
}
