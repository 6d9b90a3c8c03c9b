// Stand-in for the diagram library's node realizer (y.view.NodeRealizer): the box of a node
// in world coordinates, and how it is painted.
package y.view;

import java.awt.Graphics2D;

public abstract class NodeRealizer {

    private double x;
    private double y;
    private double width = 30;
    private double height = 30;
    /**
     * The label is a plain string here, with no label object, position or painting, unlike the
     * library realizer, whose labels are separate painted objects.
     */
    private String labelText;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }

    public void setCenter(double cx, double cy) {
        x = cx - width / 2;
        y = cy - height / 2;
    }

    /** Text used as the node's default tooltip; may be null. */
    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public boolean contains(double px, double py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    public abstract void paint(Graphics2D g);
}
