// Stand-in for the diagram library's y.layout.PortCandidate: a side of a node where an edge may
// end (1 north, 2 south, 4 east, 8 west). Lists of them are looked up per edge under the keys.
package y.layout;

public class PortCandidate {

    public static final Object SOURCE_PCLIST_DPKEY = "y.layout.PortCandidate.SOURCE_PCLIST_DPKEY";
    public static final Object TARGET_PCLIST_DPKEY = "y.layout.PortCandidate.TARGET_PCLIST_DPKEY";

    private final int direction;

    private PortCandidate(int direction) {
        this.direction = direction;
    }

    public static PortCandidate createCandidate(int direction) {
        return new PortCandidate(direction);
    }

    public int getDirection() {
        return direction;
    }
}
