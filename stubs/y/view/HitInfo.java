// Stand-in for the diagram library's y.view.HitInfo: what lies under a point of the view.
package y.view;

import y.base.Node;

public class HitInfo {

    private final Node hitNode;

    public HitInfo(Node hitNode) {
        this.hitNode = hitNode;
    }

    /** The topmost node under the point, or null. */
    public Node getHitNode() {
        return hitNode;
    }
}
