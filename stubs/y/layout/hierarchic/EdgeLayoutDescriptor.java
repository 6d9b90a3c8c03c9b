// Stand-in for the diagram library's y.layout.hierarchic.EdgeLayoutDescriptor: edge settings.
package y.layout.hierarchic;

public class EdgeLayoutDescriptor {

    private boolean orthogonallyRouted;

    public void setOrthogonallyRouted(boolean orthogonallyRouted) {
        this.orthogonallyRouted = orthogonallyRouted;
    }

    public boolean isOrthogonallyRouted() {
        return orthogonallyRouted;
    }
}
