// Stand-in for the diagram library's node cursor (y.base.NodeCursor); it walks a snapshot,
// so nodes may be removed while walking.
package y.base;

import java.util.List;

public class NodeCursor {

    private final List<Node> nodes;
    private int index;

    NodeCursor(List<Node> nodes) {
        this.nodes = nodes;
    }

    public boolean ok() {
        return index < nodes.size();
    }

    public Node node() {
        return nodes.get(index);
    }

    public void next() {
        index++;
    }
}
