// Stand-in for the diagram library's y.layout.hierarchic.incremental.LayerConstraintFactory:
// records layer constraints between nodes for the hierarchic layouter.
package y.layout.hierarchic.incremental;

public interface LayerConstraintFactory {

    void addPlaceNodeAboveConstraint(Object referenceNode, Object belowNode, int minDistance);

    void addPlaceNodeAtBottomConstraint(Object node);
}
