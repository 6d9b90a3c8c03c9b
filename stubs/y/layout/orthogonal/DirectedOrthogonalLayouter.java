// Stand-in for the diagram library's y.layout.orthogonal.DirectedOrthogonalLayouter. Places the
// nodes in rows on a grid without overlaps: edges marked by the DIRECTED_EDGE_DPKEY provider point
// up (their targets in higher rows, orientation 2) or down (orientation 0), and nodes without
// directed edges fill the last rows. Edges get straight or orthogonal routes: directed ones leave
// the top of their source and meet at a track below their target (edges with the same
// PortConstraintKeys.TARGET_GROUPID_KEY value share their end), the others run between the east
// and west sides; PortCandidate lists (north for a source) choose the directed style.
package y.layout.orthogonal;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Node;
import y.layout.Layouter;
import y.layout.PortCandidate;
import y.layout.PortConstraintKeys;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.NodeRealizer;

public class DirectedOrthogonalLayouter implements Layouter {

    public static final Object DIRECTED_EDGE_DPKEY = "y.layout.orthogonal.DirectedOrthogonalLayouter.DIRECTED_EDGE_DPKEY";

    private static final int NORTH = 1, SOUTH = 2, EAST = 4, WEST = 8;

    private byte orientation = 0;
    private int grid = 20;

    private record End(Edge edge, boolean source) { }

    private record Group(Node target, Object id) { }

    private record Side(Node node, int side) { }

    /** 0: directed edges point down; 2: they point up. */
    public void setLayoutOrientation(byte orientation) {
        // Only 0 and 2 pass this check, and any other value throws; the library's layouter also
        // accepts 1 and 3, its left-to-right and right-to-left orientations.
        if (orientation != 0 && orientation != 2) {
            throw new IllegalArgumentException("orientation " + orientation);
        }
        this.orientation = orientation;
    }

    public void setGrid(int grid) {
        this.grid = grid;
    }

    // the state of the running layout, for the routing helpers
    private Map<Node, NodeRealizer> realizers;
    private List<List<Node>> rowNodes;
    private Map<Node, Double> xs;
    private final List<Double> rowTop = new ArrayList<>();

    private double snap(double v) {
        return Math.ceil(v / grid) * grid;
    }

    /**
     * The library's Layouter declares doLayout on a LayoutGraph, but this one takes a Graph2D and
     * reads every node's size from the graph's realizers.
     */
    @Override
    public synchronized void doLayout(Graph2D graph) {
        List<Node> nodes = graph.getNodeList();
        List<Edge> edges = graph.getEdgeList();
        if (nodes.isEmpty()) {
            return;
        }
        Map<Node, NodeRealizer> nr = new HashMap<>();
        for (Node n : nodes) {
            nr.put(n, graph.getRealizer(n));
        }
        DataProvider directedDp = graph.getDataProvider(DIRECTED_EDGE_DPKEY);
        Map<Node, List<Node>> parents = new HashMap<>(), children = new HashMap<>();
        for (Node n : nodes) {
            parents.put(n, new ArrayList<>());
            children.put(n, new ArrayList<>());
        }
        for (Edge e : edges) {
            if (directedDp != null && e.source() != e.target() && directedDp.getBool(e)) {
                parents.get(e.source()).add(e.target());
                children.get(e.target()).add(e.source());
            }
        }

        // layers: a node lies one layer below its lowest parent; nodes without directed edges last
        Map<Node, Integer> layerOf = new HashMap<>();
        List<Node> loose = new ArrayList<>();
        int layerCount = 0;
        for (Node n : nodes) {
            if (parents.get(n).isEmpty() && children.get(n).isEmpty()) {
                loose.add(n);
            } else {
                layerCount = Math.max(layerCount, layer(n, parents, layerOf, new HashSet<>()) + 1);
            }
        }
        List<List<Node>> layers = new ArrayList<>();
        for (int i = 0; i < layerCount; i++) {
            layers.add(new ArrayList<>());
        }
        for (Node n : nodes) {
            if (layerOf.containsKey(n)) {
                layers.get(layerOf.get(n)).add(n);
            }
        }

        // order inside layers by the barycentres of parents (down) and children (up)
        Map<Node, Double> pos = new HashMap<>();
        layers.forEach(l -> number(l, pos));
        for (int sweep = 0; sweep < 4; sweep++) {
            for (int k = 1; k < layerCount; k++) {
                order(layers.get(k), parents, pos);
            }
            for (int k = layerCount - 2; k >= 0; k--) {
                order(layers.get(k), children, pos);
            }
        }
        layers.add(loose);

        // rows: layers wrapped at a width that gives the drawing a landscape shape
        double gap = 2 * grid, area = 0, widest = 0;
        for (Node n : nodes) {
            area += (nr.get(n).getWidth() + gap) * (nr.get(n).getHeight() + gap);
            widest = Math.max(widest, nr.get(n).getWidth());
        }
        double maxRowWidth = Math.max(3 * widest, Math.sqrt(area * 2));
        List<List<Node>> rows = new ArrayList<>();
        Map<Node, Integer> rowOf = new HashMap<>();
        for (List<Node> layer : layers) {
            double width = 0;
            List<Node> row = null;
            for (Node n : layer) {
                if (row == null || width + nr.get(n).getWidth() > maxRowWidth) {
                    row = new ArrayList<>();
                    rows.add(row);
                    width = 0;
                }
                row.add(n);
                rowOf.put(n, rows.size() - 1);
                width += nr.get(n).getWidth() + gap;
            }
        }

        // x: each node as near as possible below its parents, without overlapping its left neighbour
        Map<Node, Double> xOf = new HashMap<>(), yOf = new HashMap<>();
        realizers = nr;
        rowNodes = rows;
        xs = xOf;
        rowTop.clear();
        double right = 0;
        for (List<Node> row : rows) {
            double next = 0;
            for (Node n : row) {
                double x = next;
                if (!parents.get(n).isEmpty()) {
                    double sum = 0;
                    for (Node p : parents.get(n)) {
                        sum += xOf.getOrDefault(p, 0.0) + nr.get(p).getWidth() / 2;
                    }
                    x = Math.max(next, sum / parents.get(n).size() - nr.get(n).getWidth() / 2);
                }
                x = snap(x);
                xOf.put(n, x);
                next = x + nr.get(n).getWidth() + gap;
            }
            right = Math.max(right, next - gap);
        }
        for (List<Node> row : rows) {
            Node last = row.get(row.size() - 1);
            double shift = Math.floor((right - xOf.get(last) - nr.get(last).getWidth()) / 2 / grid) * grid;
            if (loose.contains(last)) {
                row.forEach(n -> xOf.put(n, xOf.get(n) + shift));
            }
        }

        // directed edges whose target lies in a higher row get a track below the target's row
        DataProvider sourcePc = graph.getDataProvider(PortCandidate.SOURCE_PCLIST_DPKEY);
        DataProvider groupDp = graph.getDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY);
        Set<Edge> vertical = new HashSet<>();
        Map<Edge, Object> trackKey = new HashMap<>();
        List<List<Object>> tracks = new ArrayList<>();
        rows.forEach(r -> tracks.add(new ArrayList<>()));
        for (Edge e : edges) {
            boolean directed = parents.get(e.source()).contains(e.target());
            Object pc = sourcePc == null ? null : sourcePc.get(e);
            boolean north = pc instanceof Collection
                    ? ((Collection<?>) pc).stream().anyMatch(c -> ((PortCandidate) c).getDirection() == NORTH) : directed;
            if (north && rowOf.get(e.target()) < rowOf.get(e.source())) {
                vertical.add(e);
                Object group = groupDp == null ? null : groupDp.get(e);
                Object key = group == null ? e : new Group(e.target(), group);
                trackKey.put(e, key);
                List<Object> rowTracks = tracks.get(rowOf.get(e.target()));
                if (!rowTracks.contains(key)) {
                    rowTracks.add(key);
                }
            }
        }

        // y: rows top-aligned, with room for their tracks below
        Map<Object, Double> trackY = new HashMap<>();
        double y = 0;
        for (int r = 0; r < rows.size(); r++) {
            double height = 0;
            rowTop.add(y);
            for (Node n : rows.get(r)) {
                yOf.put(n, y);
                height = Math.max(height, nr.get(n).getHeight());
            }
            List<Object> rowTracks = tracks.get(r);
            rowTracks.sort(Comparator.comparingDouble(k -> k instanceof Group g ? xOf.get(g.target())
                    : xOf.get(((Edge) k).source())));
            for (int i = 0; i < rowTracks.size(); i++) {
                trackY.put(rowTracks.get(i), y + height + grid * (i + 1));
            }
            y = snap(y + height + Math.max(2, rowTracks.size() + 1) * grid);
        }

        // ports: the ends on one side of a node are spread evenly along it
        Map<Object, Integer> sideOf = new HashMap<>();
        Map<Object, Node> nodeOf = new HashMap<>();
        Map<Object, Double> otherOf = new HashMap<>();
        for (Edge e : edges) {
            if (e.source() == e.target()) {
                continue;
            }
            Node s = e.source(), t = e.target();
            End se = new End(e, true), te = new End(e, false);
            Object tk = vertical.contains(e) && trackKey.get(e) instanceof Group ? trackKey.get(e) : te;
            int sSide, tSide;
            if (vertical.contains(e)) {
                sSide = NORTH;
                tSide = SOUTH;
            } else {
                double sc = xOf.get(s) + nr.get(s).getWidth() / 2, tc = xOf.get(t) + nr.get(t).getWidth() / 2;
                sSide = tc >= sc ? EAST : WEST;
                tSide = sc < tc ? WEST : EAST;
            }
            boolean ns = sSide == NORTH;
            sideOf.put(se, sSide);
            nodeOf.put(se, s);
            otherOf.put(se, ns ? xOf.get(t) + nr.get(t).getWidth() / 2 : yOf.get(t) + nr.get(t).getHeight() / 2);
            sideOf.put(tk, tSide);
            nodeOf.put(tk, t);
            otherOf.putIfAbsent(tk, ns ? xOf.get(s) + nr.get(s).getWidth() / 2 : yOf.get(s) + nr.get(s).getHeight() / 2);
        }
        Map<Side, List<Object>> sides = new HashMap<>();
        for (Object end : sideOf.keySet()) {
            sides.computeIfAbsent(new Side(nodeOf.get(end), sideOf.get(end)), k -> new ArrayList<>()).add(end);
        }
        Map<Object, Point2D> port = new HashMap<>();
        for (List<Object> ends : sides.values()) {
            ends.sort(Comparator.comparingDouble(otherOf::get));
            for (int i = 0; i < ends.size(); i++) {
                Object end = ends.get(i);
                Node n = nodeOf.get(end);
                double x = xOf.get(n), top = yOf.get(n), w = nr.get(n).getWidth(), h = nr.get(n).getHeight();
                double f = (i + 1.0) / (ends.size() + 1);
                switch (sideOf.get(end)) {
                    case NORTH -> port.put(end, new Point2D.Double(x + w * f, top));
                    case SOUTH -> port.put(end, new Point2D.Double(x + w * f, top + h));
                    case EAST -> port.put(end, new Point2D.Double(x + w, top + h * f));
                    default -> port.put(end, new Point2D.Double(x, top + h * f));
                }
            }
        }

        // apply, mirrored vertically for orientation 0
        double m = orientation == 0 ? -1 : 1;
        for (Node n : nodes) {
            nr.get(n).setLocation(xOf.get(n), orientation == 0 ? -yOf.get(n) - nr.get(n).getHeight() : yOf.get(n));
        }
        for (Edge e : edges) {
            EdgeRealizer er = graph.getRealizer(e);
            NodeRealizer s = nr.get(e.source()), t = nr.get(e.target());
            er.clearBends();
            if (e.source() == e.target()) {
                double x = s.getX() + s.getWidth() + grid;
                er.setSourcePort(s.getWidth() / 2, -s.getHeight() / 4);
                er.setTargetPort(s.getWidth() / 2, s.getHeight() / 4);
                er.addBend(x, s.getCenterY() - s.getHeight() / 4);
                er.addBend(x, s.getCenterY() + s.getHeight() / 4);
                continue;
            }
            Point2D sp = port.get(new End(e, true));
            Point2D tp = port.get(vertical.contains(e) && trackKey.get(e) instanceof Group ? trackKey.get(e) : new End(e, false));
            List<Point2D> bends = new ArrayList<>();
            int rs = rowOf.get(e.source()), rt = rowOf.get(e.target()), k = edges.indexOf(e);
            if (vertical.contains(e)) {
                route(bends, sp.getX(), rs, rt, tp.getX(), trackY.get(trackKey.get(e)), k);
            } else {
                boolean sEast = sideOf.get(new End(e, true)) == EAST, tEast = sideOf.get(new End(e, false)) == EAST;
                double x1 = sp.getX() + (sEast ? grid : -grid), x2 = tp.getX() + (tEast ? grid : -grid);
                if (rs == rt && sEast != tEast && rows.get(rs).indexOf(e.target()) - rows.get(rs).indexOf(e.source()) == (sEast ? 1 : -1)) {
                    // neighbours in a row meet in the gap between them
                    x1 = snap((sp.getX() + tp.getX()) / 2);
                    add(bends, x1, sp.getY());
                    add(bends, x1, tp.getY());
                } else {
                    add(bends, x1, sp.getY());
                    if (rs == rt) {
                        double cy = channelY(rs, k);
                        add(bends, x1, cy);
                        add(bends, x2, cy);
                    } else {
                        route(bends, x1, rs, rt, x2, Double.NaN, k);
                    }
                    add(bends, x2, tp.getY());
                }
            }
            er.setSourcePort(sp.getX() - s.getCenterX(), m * sp.getY() - s.getCenterY());
            er.setTargetPort(tp.getX() - t.getCenterX(), m * tp.getY() - t.getCenterY());
            for (Point2D b : bends) {
                er.addBend(b.getX(), m * b.getY());
            }
        }
    }

    /**
     * Adds bends from x in row from to goalX in row to: through the channel above each row it
     * enters (the last one at lastY when given) and through the gap of each row it passes.
     */
    private void route(List<Point2D> bends, double x, int from, int to, double goalX, double lastY, int k) {
        int step = to > from ? 1 : -1;
        for (int r = from; r != to; r += step) {
            int next = r + step;
            double y = next == to && !Double.isNaN(lastY) ? lastY : channelY(Math.max(r, next), k);
            double nx = next == to ? goalX : gapX(rowNodes.get(next), goalX);
            add(bends, x, y);
            add(bends, nx, y);
            x = nx;
        }
    }

    /** A y in the channel just above the row, below the tracks; k spreads edges over it. */
    private double channelY(int row, int k) {
        return rowTop.get(row) - grid * (0.3 + 0.2 * (k % 3));
    }

    /** The x nearest to goal that lies in a gap of the row, half a grid away from its nodes. */
    private double gapX(List<Node> row, double goal) {
        double best = Double.NaN, left = Double.NEGATIVE_INFINITY;
        for (int i = 0; i <= row.size(); i++) {
            double right = i < row.size() ? xs.get(row.get(i)) - grid / 2.0 : Double.POSITIVE_INFINITY;
            double x = Math.max(left, Math.min(right, goal));
            if (left <= right && (Double.isNaN(best) || Math.abs(x - goal) < Math.abs(best - goal))) {
                best = x;
            }
            if (i < row.size()) {
                left = xs.get(row.get(i)) + realizers.get(row.get(i)).getWidth() + grid / 2.0;
            }
        }
        return best;
    }

    private static void add(List<Point2D> bends, double x, double y) {
        Point2D last = bends.isEmpty() ? null : bends.get(bends.size() - 1);
        if (last == null || last.getX() != x || last.getY() != y) {
            bends.add(new Point2D.Double(x, y));
        }
    }

    private static int layer(Node n, Map<Node, List<Node>> parents, Map<Node, Integer> layerOf, Set<Node> visiting) {
        Integer known = layerOf.get(n);
        if (known != null) {
            return known;
        }
        visiting.add(n);
        int layer = 0;
        for (Node p : parents.get(n)) {
            if (!visiting.contains(p)) {
                layer = Math.max(layer, layer(p, parents, layerOf, visiting) + 1);
            }
        }
        visiting.remove(n);
        layerOf.put(n, layer);
        return layer;
    }

    private static void number(List<Node> layer, Map<Node, Double> pos) {
        for (int i = 0; i < layer.size(); i++) {
            pos.put(layer.get(i), (i + 0.5) / layer.size());
        }
    }

    private static void order(List<Node> layer, Map<Node, List<Node>> neighbours, Map<Node, Double> pos) {
        Map<Node, Double> bary = new HashMap<>();
        for (Node n : layer) {
            List<Node> ns = neighbours.get(n);
            bary.put(n, ns.isEmpty() ? pos.get(n) : ns.stream().mapToDouble(pos::get).average().orElse(0));
        }
        layer.sort(Comparator.comparingDouble(bary::get));
        number(layer, pos);
    }
}
