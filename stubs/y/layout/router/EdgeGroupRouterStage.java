// Stand-in for the diagram library's y.layout.router.EdgeGroupRouterStage: wraps an edge router.
package y.layout.router;

public class EdgeGroupRouterStage {

    private final OrthogonalEdgeRouter router;

    public EdgeGroupRouterStage(OrthogonalEdgeRouter router) {
        this.router = router;
    }

    public OrthogonalEdgeRouter getCoreLayouter() {
        return router;
    }
}
