// Stand-in for the diagram library's y.layout.router.OrthogonalEdgeRouter: holds the router
// settings. (The project configures it but routes edges with DirectedOrthogonalLayouter.)
package y.layout.router;

public class OrthogonalEdgeRouter {

    private int gridSpacing;
    private int minimumDistance;
    private boolean coupledDistances;
    private double crossingCost;
    private boolean reroutingEnabled;

    public void setGridSpacing(int gridSpacing) {
        this.gridSpacing = gridSpacing;
    }

    public void setMinimumDistance(int minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    public void setCoupledDistances(boolean coupledDistances) {
        this.coupledDistances = coupledDistances;
    }

    public void setCrossingCost(double crossingCost) {
        this.crossingCost = crossingCost;
    }

    public void setReroutingEnabled(boolean reroutingEnabled) {
        this.reroutingEnabled = reroutingEnabled;
    }
}
