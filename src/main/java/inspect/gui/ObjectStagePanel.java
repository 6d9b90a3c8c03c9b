package inspect.gui;

import diagramModel.ContentVertex;
import diagramModel.GraphElement;
import diagramModel.ObjectVertex;

import inspect.Inspector;
import inspect.gui.actions.InspectAction;
import inspect.realizers.ObjectVertexRealizer;
import inspect.realizers.VertexRealizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;


import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.VerticalLayout;

import y.base.Node;
import y.base.NodeCursor;
import y.view.GenericNodeRealizer;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.HitInfo;
import y.view.NodeRealizer;
import y.view.PopupMode;
import y.view.ShapeNodePainter;
import y.view.ViewMode;

/**
 * This class serves for displaying instances of a current diagram object vertex.
 * It displays a list of its vertex representing its instances.
 * 
 *
 */
public class ObjectStagePanel extends JPanel {

    /**
     * This is the key passed to addConfiguration in init(). A realizer selecting this
     * configuration must use the same string.
     */
    public final static String OBJECT_VERTEX_REALIZER_CONFIGURATION = "ObjectVertexRealizer";

    /**
     * The view is created during field initialisation, so the constructor can take ygraph from it
     * before init() runs.
     */
    private final Graph2DView yview = createGraph2DView();
    private final  Graph2D ygraph;

    private Header header;
    private Collection<ObjectVertex> objectVertices;
    private JXCollapsiblePane objectStage;
    private JScrollPane scrollPane;
    private int preferredWidth = 400;
    private int preferredHeight = 100;
    private int commonVertexWidth;
    private int commonVertexHeight;
    private final Inspector inspector;

    // Constructor takes the owning Inspector
    public ObjectStagePanel(Inspector inspector) {
        this.ygraph = yview.getGraph2D();
        this.inspector = inspector;
        init();
    }

    // Returns a new instance of Graph2DView
    private Graph2DView createGraph2DView() {
        return new Graph2DView();
    }

    // Display the list of object vertices that represent instances of the
    // current diagram object vertex. If the list of object vertices is
    // null or empty, the stage is collapsed.
    public void showObjectVertices(Collection<ObjectVertex> objectVertices, ContentVertex selectedVertex) {

        // The old nodes are removed first, so the stage never mixes instances of two vertices. The
        // collection is kept by reference.
        removeAllObjectVertices();
        this.objectVertices = objectVertices;

        if (this.objectVertices != null && !this.objectVertices.isEmpty()) {
            addAllObjectVertices();
            // Layout runs after every node has the common size, because the x positions add up the
            // node widths.
            performLayout();
            header.setContentCollapsed(false);
        } else {
            header.setContentCollapsed(true);
        }

        if (selectedVertex != null) {
            header.setTitleText(MessageFormat.format(
                    ResourceBundle.getBundle("inspect/Bundle").getString("LIST_OF_INSTANCES"), 
                    selectedVertex.getSimpleName()));
        }else {
            header.setTitleText("");
        }

        // This must run after objectVertices is replaced, so that the old selection is looked up
        // in the new list.
        setNewSelectedObject();
        // preferredHeight only changes in performLayout. For an empty list the stage therefore
        // keeps the height from the last non-empty one, plus 30.
        objectStage.setPreferredSize(new Dimension(preferredWidth, preferredHeight + 30));
        yview.updateView();
    }

    // Remove all object vertices from the graph so that no vertices are displayed
    public void removeAllObjectVertices() {
        NodeCursor nc = ygraph.nodes();
        while(nc.ok()) {
            
            Node n = nc.node();
            ygraph.removeNode(n);
            nc.next();
        }
    }

    // Removes the node of the given object vertex from the graph
    private void removeObjectVertex(ObjectVertex ov) {
        if (ov.getGraphObject() != null) {
            Node node = (Node) ov.getGraphObject();
            if (ygraph.contains(node))
                ygraph.removeNode(node);
        }
    }
    // Add all ObjectVertices to specified graph.
    private void addAllObjectVertices() {
        // The sizes are reset so that the maximum is taken over the current list only.
        this.commonVertexHeight = 0;
        this.commonVertexWidth = 0;

        for (ObjectVertex ov : objectVertices) {
            addObjectVertex(ov);
        }

        // This second pass gives every node the size of the largest one. That size is only known
        // after all nodes are created. For example, widths 80 and 120 both become 120.
        for (ObjectVertex ov : objectVertices) {
            NodeRealizer realizer = ygraph.getRealizer((Node)ov.getGraphObject());
            realizer.setWidth(commonVertexWidth);
            realizer.setHeight(commonVertexHeight);
        }
    }

    // Add the passed object vertex to the graph.
    private void addObjectVertex(ObjectVertex ov) {
        // The node is stored on the vertex. Realizer sizing and removal later find it through
        // getGraphObject().
        ov.setGraphObject(ygraph.createNode());
        ObjectVertexRealizer realizer = new ObjectVertexRealizer(ov);
        ygraph.setRealizer((Node)ov.getGraphObject(), realizer);

        // Realizer sizes are truncated to int before they are compared against the next vertex.
        if (commonVertexWidth < realizer.getWidth())
            commonVertexWidth = (int)realizer.getWidth();
        if (commonVertexHeight < realizer.getHeight())
            commonVertexHeight = (int)realizer.getHeight();
    }

    // Initialises the panel: registers the realizer configuration and the view mode
    // and builds the collapsible stage
    private void init() {
        // The factory is static and shared, so every new panel adds the same configuration again
        // under the same key.
        GenericNodeRealizer.Factory factory = GenericNodeRealizer.getFactory();
        Map implementationsMap = factory.createDefaultConfigurationMap();

        ShapeNodePainter painter = new ObjectVertexRealizer.ObjectVertexPainter();
        implementationsMap.put(GenericNodeRealizer.Painter.class, painter);
        factory.addConfiguration(OBJECT_VERTEX_REALIZER_CONFIGURATION, implementationsMap);

        MyViewMode viewMode = new MyViewMode();
        // mouseClicked calls popupMode.getNodePopup on a right click, so the popup mode must be
        // set before the view mode handles any clicks.
        viewMode.setPopupMode(new ObjectStagePopupMode());
        yview.addViewMode(viewMode);

        setLayout(new VerticalLayout(0));

        objectStage = new JXCollapsiblePane();
        objectStage.setLayout(new BorderLayout());
        // The stage stays collapsed until a non-empty list is shown.
        objectStage.setCollapsed(true);
        objectStage.setPreferredSize(new Dimension(preferredWidth, preferredHeight + 20));
        yview.setPreferredSize(new Dimension(preferredWidth, preferredHeight));

        header = new Header(25, "",
                objectStage, SwingUtils.STD_GREY);

        add(header);

        // The view's own scrollbars are switched off. Scrolling goes through scrollPane instead,
        // and performLayout sizes the view to the full content width.
        yview.setScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        scrollPane = new JScrollPane(yview);
        objectStage.add(scrollPane, BorderLayout.CENTER);

        add(objectStage);
    }

    // Layout all Graph2D objects horizontally.
    private void performLayout() {
        int width = 20;

        // Worked example: nodes start at x 20 with a 20 pixel gap, so three nodes of width 100 sit
        // at x 20, 140 and 260, and the loop leaves width at 380. The final 20 gives a right
        // margin, for a canvas width of 400.
        NodeCursor nc = ygraph.nodes();
        while(nc.ok()) {
            Node node = nc.node();
            ygraph.getRealizer(node).setX(width);
            ygraph.getRealizer(node).setY(20);
            width += ygraph.getRealizer(node).getWidth() + 20;
            nc.next();
        }

        width += 20;
        // Nodes sit at y 20, which leaves 30 pixels below the tallest node. For example, a common
        // height of 60 gives 110.
        this.preferredHeight = commonVertexHeight + 50;
        yview.getCanvasComponent().setPreferredSize(new Dimension(width, preferredHeight));
        yview.getCanvasComponent().setSize(width, preferredHeight);
        yview.setPreferredSize(new Dimension(width, preferredHeight));
        yview.setSize(width, preferredHeight);
    }

    // Update the list of instances (consisting of object vertices in this panel).
    public void updateObjects(Collection<ObjectVertex> objectVertices) {
        removeAllObjectVertices();
        this.objectVertices = objectVertices;

        if (this.objectVertices != null && !this.objectVertices.isEmpty()) {
            addAllObjectVertices();
            performLayout();
            header.setContentCollapsed(false);
        } else {
            header.setContentCollapsed(true);
        }

        setNewSelectedObject();
        objectStage.setPreferredSize(new Dimension(preferredWidth, preferredHeight + 30));
        yview.updateView();
    }

    // Re-sets a new selected vertex.
    private void setNewSelectedObject() {
        // The selection is held statically on ObjectVertex. After a refresh it is replaced by the
        // matching vertex from the new list, or by null. When nothing matches, the game highlight
        // is cleared as well.
        if (ObjectVertex.getSelectedVertex() != null) {
            ObjectVertex.selectVertex(findNewVertex(ObjectVertex.getSelectedVertex()));
            if (ObjectVertex.getSelectedVertex() == null) {
                inspector.getGame().setHighlightedObject(null);
            }
        }
    }
    // Finds and returns a new vertex from list of instances matching the old vertex.
    private ObjectVertex findNewVertex(ObjectVertex oldVertex) {
        if (objectVertices == null)
            return null;
        for (ObjectVertex ov: objectVertices) {
            // The match uses equals(), not identity, so an equal instance from the new list takes
            // over the selection.
            if (ov.equals(oldVertex))
                return ov;
        }
        return null;
    }
    // Tags the passed vertex as selected; if it's null no vertex will be tagged.
    public void selectObjectVertex(ObjectVertex objectVertex) {
        // LogAspect's after advice logs the selection, even if updating the highlight throws.
        ObjectVertex.selectVertex(objectVertex);

        inspector.getGame().setHighlightedObject(ObjectVertex.getSelectedVertex());
    }


    /**
     * @return target objects
     */
    public Collection<ObjectVertex> getObjectVertices() {
        return objectVertices;
    }

    /**
     * Custom ViewMode that handles mouse clicks on the stage.
     * A clicked ObjectVertex is selected; a right click opens its popup menu
     * and a left double click inspects it.
     */
    class MyViewMode extends ViewMode {

        private PopupMode popupMode;

        public void setPopupMode(PopupMode popupMode) { this.popupMode = popupMode; }

        @Override
        public void mouseClicked(MouseEvent e) {

            HitInfo hitInfo = getHitInfo(e);
            Node hitNode = hitInfo.getHitNode();
            if (hitNode != null) {
                // This cast assumes every node in this graph has a VertexRealizer.
                VertexRealizer realizer = (VertexRealizer)getGraph2D().getRealizer(hitNode);
                GraphElement graphElement = realizer.getGraphElement();

                if (graphElement instanceof ObjectVertex) {
                    // Selecting first means the popup and the inspect action both follow a
                    // selected vertex.
                    selectObjectVertex((ObjectVertex)graphElement);

                    if (SwingUtilities.isRightMouseButton(e)) {
                        JPopupMenu pm = popupMode.getNodePopup(hitNode);
        
                        // The menu is placed relative to objectStage, but the click is in canvas
                        // coordinates. The horizontal scroll value is subtracted to convert them:
                        // a click at x 500 with the bar at 300 opens the menu at x 200. The y
                        // value is not adjusted.
                        pm.show(objectStage,
                                e.getX() - scrollPane.getHorizontalScrollBar().getValue(),
                                e.getY());
                    } else if (e.getClickCount() > 1 && SwingUtilities.isLeftMouseButton(e)) {
                        // A left double click inspects the vertex directly, using a synthetic
                        // event whose source is the vertex.
                        new InspectAction((ObjectVertex)graphElement).actionPerformed(new ActionEvent(graphElement, 0, ""));
                    }

                    getGraph2D().updateViews();
                }
            } else {
                // Clicks that miss every node get the default handling.
                super.mouseClicked(e);
            }
        }
    }

    /**
     * Custom popup mode
     */
class ObjectStagePopupMode extends PopupMode {
    @Override
    public JPopupMenu getNodePopup(Node v) {

        GraphElement graphElement = ((VertexRealizer)ygraph.getRealizer(v)).getGraphElement();

        if (graphElement instanceof ObjectVertex) {
            ObjectVertex objectVertex = (ObjectVertex)graphElement;

            JPopupMenu pm = new JPopupMenu();
            pm.add(new InspectAction(objectVertex));
            return pm;
        }
        // Elements that are not ObjectVertex get the default node popup.
        return super.getNodePopup(v);
    }
}

}
