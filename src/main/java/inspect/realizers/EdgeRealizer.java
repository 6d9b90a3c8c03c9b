package inspect.realizers;

import diagramModel.Edge;
import diagramModel.Relation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Draws an edge of the diagram model as the UML line of its relation: generalization with a
 * hollow triangle, realization the same but dashed, association solid with an open arrow,
 * dependency dashed with an open arrow.
 */
public class EdgeRealizer extends y.view.EdgeRealizer {

    private static final double ARROW = 12;
    private static final Stroke SOLID = new BasicStroke(1.2f);
    private static final Stroke DASHED = new BasicStroke(1.2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{6f, 4f}, 0f);

    private final Edge modelEdge;

    public EdgeRealizer(Edge modelEdge) {
        this.modelEdge = modelEdge;
    }

    public Edge getModelEdge() {
        return modelEdge;
    }

    @Override
    public void paint(Graphics2D g) {
        List<Point2D> points = getPath();
        if (points == null) {
            return;
        }
        Relation relation = modelEdge.getRelationType();
        Point2D tip = points.get(points.size() - 1), from = points.get(points.size() - 2);
        double length = tip.distance(from);
        if (length == 0) {
            return;
        }
        double ux = (tip.getX() - from.getX()) / length, uy = (tip.getY() - from.getY()) / length;
        double bx = tip.getX() - ux * ARROW, by = tip.getY() - uy * ARROW;
        double px = -uy * ARROW / 2, py = ux * ARROW / 2;
        boolean triangle = relation == Relation.GENERALIZATION || relation == Relation.REALIZATION;
        if (triangle) {
            // the line stops at the base of the triangle
            points.set(points.size() - 1, new Point2D.Double(bx, by));
        }
        g.setColor(Color.DARK_GRAY);
        g.setStroke(relation == Relation.REALIZATION || relation == Relation.DEPENDENCY ? DASHED : SOLID);
        g.draw(toPath(points));
        g.setStroke(SOLID);
        Path2D head = new Path2D.Double();
        head.moveTo(bx + px, by + py);
        head.lineTo(tip.getX(), tip.getY());
        head.lineTo(bx - px, by - py);
        if (triangle) {
            head.closePath();
            g.setColor(Color.WHITE);
            g.fill(head);
            g.setColor(Color.DARK_GRAY);
        }
        g.draw(head);
    }
}
