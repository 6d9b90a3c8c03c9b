/*
 * Builds the node realizer for an object vertex and a nested painter that draws it. The
 * constructor fixes the node's size once, from the picture scaled into a 64x64 square and from the
 * name measured in ContentVertexRealizer's text font. The painter then lays the picture and name
 * out again from the realizer's current bounds. Both use imageSize and the same PAD, so the size
 * the constructor measures and the layout the painter draws agree.
 */
package inspect.realizers;

import diagramModel.GraphElement;
import diagramModel.ObjectVertex;

import inspect.gui.ObjectStagePanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import y.view.NodeRealizer;
import y.view.ShapeNodePainter;

/**
 * Draws an object vertex on the object stage: the object's picture with its name below.
 */
public class ObjectVertexRealizer extends VertexRealizer {

    /** Larger pictures are scaled down to fit a square of this size. */
    private static final int MAX_IMAGE = 64;
    /**
     * The padding is shared with ContentVertexRealizer, so both kinds of vertex leave the same
     * margins.
     */
    private static final int PAD = ContentVertexRealizer.PAD;

    private final ObjectVertex vertex;

    public ObjectVertexRealizer(ObjectVertex vertex) {
        super(ObjectStagePanel.OBJECT_VERTEX_REALIZER_CONFIGURATION);
        this.vertex = vertex;
        setLabelText(vertex.getSimpleName());
        // The constructor has no Graphics of its own, so it measures the name through
        // ContentVertexRealizer.MEASURE, in the same font the painter later sets.
        FontMetrics text = ContentVertexRealizer.MEASURE.getFontMetrics(ContentVertexRealizer.TEXT_FONT);
        double[] image = imageSize(vertex.getImage(), MAX_IMAGE, MAX_IMAGE);
        // The width is the wider of the picture and the name, plus one pad on each side. The
        // height is the picture, one text line and three pads: above the picture, between picture
        // and name, and below the name. For example, a 100x50 picture is scaled by min(1, 0.64,
        // 1.28) = 0.64 to 64x32, so the height is 32 + text height + 3 * PAD.
        setSize(Math.max(image[0], text.stringWidth(vertex.getSimpleName())) + 2 * PAD,
                image[1] + text.getHeight() + 3 * PAD);
    }

    /** The image's size scaled down, keeping its proportions, to fit the given box. */
    private static double[] imageSize(BufferedImage image, double maxWidth, double maxHeight) {
        // With no picture, a 32x32 space is still reserved; the painter draws nothing in it.
        if (image == null) {
            return new double[]{32, 32};
        }
        // The outer min with 1 keeps smaller pictures at their own size. The inner min takes the
        // tighter ratio, so both sides fit the box.
        double scale = Math.min(1, Math.min(maxWidth / image.getWidth(), maxHeight / image.getHeight()));
        return new double[]{image.getWidth() * scale, image.getHeight() * scale};
    }

    public ObjectVertex getVertex() {
        return vertex;
    }

    @Override
    public GraphElement getGraphElement() {
        return vertex;
    }

    /**
     * Paints an ObjectVertexRealizer: the picture centred above the underlined name, in a green
     * frame when the object is selected.
     */
    public static class ObjectVertexPainter extends ShapeNodePainter {

        @Override
        public void paint(NodeRealizer context, Graphics2D g) {
            ObjectVertexRealizer r = (ObjectVertexRealizer) context;
            double x = r.getX(), y = r.getY(), w = r.getWidth(), h = r.getHeight();
            Rectangle2D box = new Rectangle2D.Double(x, y, w, h);
            g.setColor(Color.WHITE);
            g.fill(box);
            g.setFont(ContentVertexRealizer.TEXT_FONT);
            FontMetrics text = g.getFontMetrics();
            BufferedImage image = r.vertex.getImage();
            // The size is recomputed from the current box, not from the constructor's result, so a
            // resized node keeps the picture inside it. The available height leaves room for one
            // text line and three pads, as in the constructor.
            double[] size = imageSize(image, w - 2 * PAD, h - text.getHeight() - 3 * PAD);
            if (image != null) {
                g.drawImage(image, (int) (x + (w - size[0]) / 2), (int) (y + PAD), (int) size[0], (int) size[1], null);
            }
            String name = r.vertex.getSimpleName();
            float tx = (float) (x + (w - text.stringWidth(name)) / 2);
            // The baseline sits one pad plus the font descent above the bottom edge, so descenders
            // stay inside the padding.
            float ty = (float) (y + h - PAD - text.getDescent());
            g.setColor(Color.BLACK);
            g.drawString(name, tx, ty);
            // The underline runs 2 pixels below the baseline and is as long as the name.
            g.drawLine((int) tx, (int) ty + 2, (int) tx + text.stringWidth(name), (int) ty + 2);
            boolean selected = r.vertex.isSelected();
            g.setColor(selected ? new Color(0, 170, 0) : Color.LIGHT_GRAY);
            g.setStroke(new BasicStroke(selected ? 3f : 1f));
            g.draw(box);
        }
    }
}
