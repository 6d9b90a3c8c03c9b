// Stand-in for the diagram library's y.layout.hierarchic.IncrementalHierarchicLayouter. The
// project switches the hierarchic layout off by a constant; this stand-in only keeps its
// settings and constraints and does not lay out.
package y.layout.hierarchic;

import java.util.ArrayList;
import java.util.List;

import y.layout.Layouter;
import y.layout.hierarchic.incremental.LayerConstraintFactory;
import y.view.Graph2D;

public class IncrementalHierarchicLayouter implements Layouter {

    private final EdgeLayoutDescriptor edgeLayoutDescriptor = new EdgeLayoutDescriptor();
    private final List<Object[]> constraints = new ArrayList<>();
    private double minimumLayerDistance;
    private double nodeToNodeDistance;
    private byte layeringStrategy;
    private byte layoutOrientation;

    public EdgeLayoutDescriptor getEdgeLayoutDescriptor() {
        return edgeLayoutDescriptor;
    }

    public void setMinimumLayerDistance(double minimumLayerDistance) {
        this.minimumLayerDistance = minimumLayerDistance;
    }

    public void setNodeToNodeDistance(double nodeToNodeDistance) {
        this.nodeToNodeDistance = nodeToNodeDistance;
    }

    public void setFromScratchLayeringStrategy(byte layeringStrategy) {
        this.layeringStrategy = layeringStrategy;
    }

    public void setLayoutOrientation(byte layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }

    public LayerConstraintFactory createLayerConstraintFactory(Graph2D graph) {
        return new LayerConstraintFactory() {
            @Override
            public void addPlaceNodeAboveConstraint(Object referenceNode, Object belowNode, int minDistance) {
                // Constraints are only recorded here and never applied, whereas the library's
                // factory makes the layouter honour them.
                constraints.add(new Object[]{referenceNode, belowNode, minDistance});
            }

            @Override
            public void addPlaceNodeAtBottomConstraint(Object node) {
                constraints.add(new Object[]{node});
            }
        };
    }

    @Override
    public void doLayout(Graph2D graph) {
        // This stub throws instead of laying out, unlike the library's layouter, which places the
        // nodes in layers.
        throw new UnsupportedOperationException("hierarchic layout is not part of this stand-in");
    }
}
