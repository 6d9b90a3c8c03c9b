// Stand-in for the diagram library's y.view.ShapeNodePainter: paints a node as a filled,
// outlined rectangle; the base of the project's own painters.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ShapeNodePainter implements GenericNodeRealizer.Painter {

    @Override
    public void paint(NodeRealizer context, Graphics2D g) {
        Rectangle2D r = new Rectangle2D.Double(context.getX(), context.getY(), context.getWidth(), context.getHeight());
        g.setColor(new Color(255, 204, 0));
        g.fill(r);
        g.setColor(Color.BLACK);
        g.draw(r);
    }
}
