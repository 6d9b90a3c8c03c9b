/*
 * Builds a yFiles node realizer for a content vertex. At construction it copies the UML stereotype
 * and, for class vertices, the UML lines of the attributes and operations, then measures them with
 * an offscreen graphics context to size the node. The nested painter reads these cached strings,
 * plus the vertex's highlighted and selected flags, on every paint. A change of flag therefore
 * shows on the next repaint, but the member text is fixed when the realizer is made.
 */
package inspect.realizers;

import diagramModel.Attribute;
import diagramModel.ClassVertex;
import diagramModel.ContentVertex;
import diagramModel.GraphElement;
import diagramModel.Operation;

import inspect.Inspector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import y.view.NodeRealizer;
import y.view.ShapeNodePainter;

/**
 * Draws a content vertex as a UML class box: stereotype and name, then the attributes and the
 * operations in their own compartments. The box is sized to its text.
 */
public class ContentVertexRealizer extends VertexRealizer {

    static final Font NAME_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 12);
    static final Font TEXT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    static final int PAD = 6;
    /** Measures text outside of painting. */
    static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    static {
        // Fractional metrics change measured string widths, so the node size follows these hints
        // rather than those of the graphics that later paints.
        MEASURE.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        MEASURE.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    private final ContentVertex vertex;
    private final String stereotype;
    /**
     * Filled once in the constructor and shared by sizing and painting.
     */
    private final List<String> attributes = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();

    public ContentVertexRealizer(ContentVertex vertex) {
        super(Inspector.CONTENT_VERTEX_REALIZER_CONFIGURATION);
        this.vertex = vertex;
        setLabelText(vertex.getSimpleName());
        // Guillemets wrap the stereotype, so interface becomes «interface»; null means the box has
        // no stereotype line.
        stereotype = vertex.getUMLStereotype() == null ? null : "\u00AB" + vertex.getUMLStereotype() + "\u00BB";
        // Other content vertices keep both lists empty, but both compartments are still drawn.
        if (vertex instanceof ClassVertex) {
            for (Attribute a : ((ClassVertex) vertex).getAttributes()) {
                attributes.add(a.getUMLStringRepresentation());
            }
            for (Operation o : ((ClassVertex) vertex).getOperations()) {
                operations.add(o.getUMLStringRepresentation());
            }
        }
        FontMetrics name = MEASURE.getFontMetrics(NAME_FONT), text = MEASURE.getFontMetrics(TEXT_FONT);
        double width = name.stringWidth(vertex.getSimpleName());
        // The width is that of the widest text among the name, the stereotype and the member
        // lines, each measured in its own font.
        for (String s : lines()) {
            width = Math.max(width, text.stringWidth(s));
        }
        int textLines = (stereotype == null ? 0 : 1) + attributes.size() + operations.size();
        // The height counts the name line, every text line and six pads, matching the painter: one
        // at the top, one under the name and one on each side of both compartments. A name of
        // height 15 with two attributes and one operation of height 13 and no stereotype gives 15
        // + 39 + 36 = 90.
        setSize(width + 2 * PAD, name.getHeight() + textLines * text.getHeight() + 6 * PAD);
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<>(attributes);
        lines.addAll(operations);
        if (stereotype != null) {
            lines.add(stereotype);
        }
        return lines;
    }

    public ContentVertex getVertex() {
        return vertex;
    }

    @Override
    public GraphElement getGraphElement() {
        return vertex;
    }

    /**
     * Paints the box of a ContentVertexRealizer: blue and thick when selected, orange when the
     * class search highlights it.
     */
    public static class ContentVertexPainter extends ShapeNodePainter {

        @Override
        public void paint(NodeRealizer context, Graphics2D g) {
            ContentVertexRealizer r = (ContentVertexRealizer) context;
            ContentVertex v = r.vertex;
            double x = r.getX(), y = r.getY(), w = r.getWidth();
            Rectangle2D box = new Rectangle2D.Double(x, y, w, r.getHeight());
            // The highlight colour replaces the normal fill; selection shows only in the border,
            // which is drawn last so it lies over the fill and the dividers.
            g.setColor(v.isHighlighted() ? new Color(255, 200, 120) : new Color(255, 250, 215));
            g.fill(box);
            FontMetrics name = g.getFontMetrics(NAME_FONT), text = g.getFontMetrics(TEXT_FONT);
            g.setColor(Color.BLACK);
            // The vertical cursor advances in the same steps as the height sum in the constructor.
            double ty = y + PAD;
            if (r.stereotype != null) {
                g.setFont(TEXT_FONT);
                // Centred by putting half of the spare width on the left, with the baseline one
                // ascent below the cursor.
                g.drawString(r.stereotype, (float) (x + (w - text.stringWidth(r.stereotype)) / 2), (float) (ty + text.getAscent()));
                ty += text.getHeight();
            }
            g.setFont(NAME_FONT);
            g.drawString(v.getSimpleName(), (float) (x + (w - name.stringWidth(v.getSimpleName())) / 2), (float) (ty + name.getAscent()));
            ty += name.getHeight() + PAD;
            g.setFont(TEXT_FONT);
            // Each compartment opens with a full-width divider, so an empty compartment is still a
            // band two pads high.
            for (List<String> compartment : List.of(r.attributes, r.operations)) {
                // Set explicitly because the graphics may arrive with any stroke, including the
                // thick border stroke from a previous paint.
                g.setStroke(new BasicStroke(1f));
                g.draw(new java.awt.geom.Line2D.Double(x, ty, x + w, ty));
                ty += PAD;
                for (String line : compartment) {
                    g.drawString(line, (float) (x + PAD), (float) (ty + text.getAscent()));
                    ty += text.getHeight();
                }
                ty += PAD;
            }
            boolean selected = v.isSelected();
            g.setColor(selected ? new Color(30, 90, 220) : Color.BLACK);
            // The stroke is centred on the box edge, so half of a 3-pixel selected border falls
            // outside the node bounds.
            g.setStroke(new BasicStroke(selected ? 3f : 1f));
            g.draw(box);
        }
    }
}
