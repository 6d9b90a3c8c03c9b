// Stand-in for the diagram library's y.view.EdgeRealizer: the route of an edge (ports relative
// to the node centres, and bends in world coordinates) and how it is painted.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import y.base.Edge;

public class EdgeRealizer {

    private Graph2D graph;
    private Edge edge;
    private final List<Point2D> bends = new ArrayList<>();
    private double sourceDx, sourceDy, targetDx, targetDy;

    void bind(Graph2D graph, Edge edge) {
        this.graph = graph;
        this.edge = edge;
    }

    public Edge getEdge() {
        return edge;
    }

    /** Sets the source end relative to the centre of the source node. */
    public void setSourcePort(double dx, double dy) {
        sourceDx = dx;
        sourceDy = dy;
    }

    /** Sets the target end relative to the centre of the target node. */
    public void setTargetPort(double dx, double dy) {
        targetDx = dx;
        targetDy = dy;
    }

    public synchronized void clearBends() {
        bends.clear();
    }

    public synchronized void addBend(double x, double y) {
        bends.add(new Point2D.Double(x, y));
    }

    public synchronized List<Point2D> getBends() {
        return new ArrayList<>(bends);
    }

    /**
     * The points of the edge from source to target; an end that lies inside its node is moved
     * onto the node's border. Null when the edge is not bound to both nodes.
     */
    public List<Point2D> getPath() {
        NodeRealizer s = graph == null ? null : graph.getRealizer(edge.source());
        NodeRealizer t = graph == null ? null : graph.getRealizer(edge.target());
        if (s == null || t == null) {
            return null;
        }
        List<Point2D> points = getBends();
        points.add(0, new Point2D.Double(s.getCenterX() + sourceDx, s.getCenterY() + sourceDy));
        points.add(new Point2D.Double(t.getCenterX() + targetDx, t.getCenterY() + targetDy));
        clip(points.get(0), points.get(1), s);
        int n = points.size();
        clip(points.get(n - 1), points.get(n - 2), t);
        return points;
    }

    /** Moves p, when strictly inside the node, to where the segment p-q leaves the node. */
    private static void clip(Point2D p, Point2D q, NodeRealizer r) {
        double x0 = r.getX(), y0 = r.getY(), x1 = x0 + r.getWidth(), y1 = y0 + r.getHeight();
        if (!(p.getX() > x0 && p.getX() < x1 && p.getY() > y0 && p.getY() < y1) || r.contains(q.getX(), q.getY())) {
            return;
        }
        double dx = q.getX() - p.getX(), dy = q.getY() - p.getY();
        double f = Double.MAX_VALUE;
        if (dx > 0) f = Math.min(f, (x1 - p.getX()) / dx);
        if (dx < 0) f = Math.min(f, (x0 - p.getX()) / dx);
        if (dy > 0) f = Math.min(f, (y1 - p.getY()) / dy);
        if (dy < 0) f = Math.min(f, (y0 - p.getY()) / dy);
        p.setLocation(p.getX() + f * dx, p.getY() + f * dy);
    }

    protected static Path2D toPath(List<Point2D> points) {
        Path2D path = new Path2D.Double();
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).getX(), points.get(i).getY());
        }
        return path;
    }

    public void paint(Graphics2D g) {
        List<Point2D> points = getPath();
        if (points != null) {
            g.setColor(Color.BLACK);
            g.draw(toPath(points));
        }
    }
}
