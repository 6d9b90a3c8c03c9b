package inspect;

import diagramModel.ClassVertex;
import diagramModel.Constructor;
import diagramModel.ContentVertex;
import diagramModel.Edge;
import diagramModel.GraphElement;
import diagramModel.Model;
import diagramModel.ObjectVertex;
import diagramModel.Parameter;
import diagramModel.Relation;
import diagramModel.Vertex;

import inspect.gui.Header;
import inspect.gui.MyAnimatingCardLayout;
import inspect.gui.ObjectInspectPanel;
import inspect.gui.ObjectStagePanel;
import inspect.gui.ParametersDialog;
import inspect.gui.ProcessObserver;
import inspect.gui.SwingUtils;
import inspect.gui.actions.InspectAction;
import inspect.realizers.ContentVertexRealizer;
import inspect.realizers.EdgeRealizer;
import inspect.realizers.VertexRealizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.javadev.effects.SlideAnimation;
import org.jdesktop.swingx.JXSearchField;

import scenario.InspectActionEvent;
import scenario.InspectActionListener;
import scenario.model.InspectActionType;

import y.base.DataProvider;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.Layouter;
import y.layout.PortCandidate;
import y.layout.PortConstraintKeys;
import y.layout.hierarchic.IncrementalHierarchicLayouter;
import y.layout.hierarchic.incremental.LayerConstraintFactory;
import y.layout.orthogonal.DirectedOrthogonalLayouter;
import y.layout.router.EdgeGroupRouterStage;
import y.layout.router.OrthogonalEdgeRouter;
import y.util.DataProviderAdapter;
import y.view.BridgeCalculator;
import y.view.DefaultGraph2DRenderer;
import y.view.GenericNodeRealizer;
import y.view.Graph2D;
import y.view.Graph2DLayoutExecutor;
import y.view.Graph2DView;
import y.view.Graph2DViewActions;
import y.view.Graph2DViewMouseWheelZoomListener;
import y.view.HitInfo;
import y.view.NavigationComponent;
import y.view.NavigationMode;
import y.view.NodeRealizer;
import y.view.PopupMode;
import y.view.ShapeNodePainter;
import y.view.TooltipMode;

/**
 * Class that manages the diagram - uses yFiles library for diagram rendering.
 */
public class Inspector extends JPanel {

    private static final int PREFERRED_DURATION = 500;

    private boolean inheritanceLineShowing = false;

    /**
     * Compels the layouter of the graph to add the
     * specified amount of gap space between the layers containing nodes.
     */
    private static final double MINIMUM_LAYER_DISTANCE = 100.0d;

    /**
     * Retrieves the minimum distance between nodes in the same layer.
     */
    private static final double MINIMUM_NODE_DISTANCE = 100.0d;

    /**
     * Retrieves the x- and y-distance that an edge must keep to an node if they cross.
     * The edge router is instructed to keep the edges at the specified distances to the nodes.
     */
    private static final int MINIMUM_EDGE_DISTANCE = 30;

    /**
     * Name of contentVertex realizer configuration
     */
    public final static String CONTENT_VERTEX_REALIZER_CONFIGURATION = "ContentVertexRealizer";

    /**
     * Whether the hierarchical layouter is used instead of the orthogonal one.
     */
    private static final boolean USE_HIERARCHICAL_LAYOUTER = false;

    /**
     * We use orthogonal router - represent edges as orthogonal made of strict
     * horizontal and vertical segments. The node ports are represented as very small
     * grey areas and the edges can be directed by dragging the ends of the edge only
     */
    private static final boolean USE_ORTHOGONAL_ROUTER = false;

    private InspectableGame game;

    /**
     * The model of the diagram.
     */
    private Model model;
    /**
     * The graph view.
     */
    private Graph2DView yview;
    /**
     * The graph.
     */
    private Graph2D ygraph;
    /**
     * The layout manager of the panel.
     */
    private MyAnimatingCardLayout animatingCardLayout;
    /**
     * This stack stores the panels that are shown.
     * When the stack has one element it shows the class diagram.
     */
    private Stack<Component> panelsStack;
    /**
     * The inspect action listener. Null by default.
     */
    private static InspectActionListener inspectActionListener;
    /**
     * The object stage panel containing objects.
     */
    private ObjectStagePanel objectStagePanel;
    /**
     * The layouter which is used in the Class Diagram
     */
    private Layouter layouter ;

    /**
     * Singleton pattern implementation.
     */
    private static Inspector instance = new Inspector();

    private Inspector() {
    }

    /**
     * Returns the singleton Inspector.
     *
     * @return the instance
     */
    public static Inspector getInstance() {
        // The instance is created eagerly, but createInspectorPanel must be called before any other
        // method, because the view, graph and panels are null until then.
        return instance;
    }

    /**
     * Creates a new class diagram panel.
     * @param inspectableGame game which can be inspected
     */
    public void createInspectorPanel(InspectableGame inspectableGame) {
        this.game = inspectableGame;
        this.yview = createGraph2DView();
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setName("mainPanel");
        mainPanel.add(yview, BorderLayout.CENTER);
        
        objectStagePanel = new ObjectStagePanel(instance);
        mainPanel.add(objectStagePanel, BorderLayout.PAGE_END);

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(new Header(25, ResourceBundle.getBundle("inspect/Bundle").getString("CLASS_DIAGRAM"), null, SwingUtils.STD_GREY));
        topPanel.add(createSearchField(), BorderLayout.PAGE_END);
        mainPanel.add(topPanel, BorderLayout.PAGE_START);

        panelsStack = new Stack<Component>();
        panelsStack.push(mainPanel);
        animatingCardLayout = new MyAnimatingCardLayout(new SlideAnimation());
        // Slide duration in milliseconds for every panel change.
        animatingCardLayout.setAnimationDuration(PREFERRED_DURATION);
        setLayout(animatingCardLayout);
        add(mainPanel, mainPanel.getName());
        animatingCardLayout.show(this, mainPanel.getName());
        ygraph = yview.getGraph2D();
        // Registers the ContentVertexRealizer configuration; it depends on yview already existing.
        prepareYGraph();
        addGlassPaneComponents();
        // Must run last: deselectVertex, which the worker runs on the event thread, needs ygraph,
        // objectStagePanel and panelsStack, which are all set above.
        updateModel(null);
    }

    private JXSearchField createSearchField() {
        JXSearchField searchField = new JXSearchField(ResourceBundle.getBundle("inspect/Bundle").getString("SEARCH_TEXT"));
        searchField.setSearchMode(JXSearchField.SearchMode.INSTANT);
        // Every search first clears all highlights; an empty text leaves nothing highlighted.
        searchField.addActionListener(e -> {
            for (ContentVertex vertex : model.getVertices()) {
                vertex.setHighlighted(false);
            }

            List<ContentVertex> searchResults = new ArrayList<>();

            if (!e.getActionCommand().isEmpty()) {
                for (ContentVertex vertex : model.getVertices()) {
                    // Matching is a case-insensitive substring test on the simple name.
                    if (vertex.getSimpleName().toUpperCase().contains(e.getActionCommand().toUpperCase())) {
                        vertex.setHighlighted(true);
                        searchResults.add(vertex);
                    }
                }
            }
            ygraph.updateViews();
            // The diagram jumps to a vertex only when exactly one vertex matches; with zero or
            // several matches it only highlights.
            if (searchResults.size() == 1) {
                selectVertex(searchResults.get(0));
            }
        });
        return searchField;
    }

    /**
     * Sets the property of the diagram.
     */
    private void prepareYGraph() {
        // Configures the default renderer to use the bridge calculator

        // gets the default renderer
        DefaultGraph2DRenderer r = (DefaultGraph2DRenderer) yview.getGraph2DRenderer();

        // sets the crossing mode of the bridges
        BridgeCalculator bc = new BridgeCalculator();
        bc.setCrossingMode((short) 2);
        r.setBridgeCalculator(bc);

        // finds the realizer factory
        GenericNodeRealizer.Factory factory = GenericNodeRealizer.getFactory();

        // creates a default configuration map
        Map implementationsMap = factory.createDefaultConfigurationMap();

        // initialize an instance of ContentVertexPainter()
        ShapeNodePainter painter = new ContentVertexRealizer.ContentVertexPainter();

        // add the instance of ContentVertexPainter() to ImplementationsMap
        implementationsMap.put(GenericNodeRealizer.Painter.class, painter);

        // add implementationMap to factory -> will be used to create current ContentVertex
        factory.addConfiguration(CONTENT_VERTEX_REALIZER_CONFIGURATION, implementationsMap);

    }

    /**
     * Creates a new view for class diagram display.
     *
     * @return view
     */
    private Graph2DView createGraph2DView() {
        Graph2DView view = new Graph2DView();
        view.getCanvasComponent().addMouseWheelListener(new Graph2DViewMouseWheelZoomListener());
        NavigationMode navigationMode = new MyNavigationMode();
        navigationMode.setPopupMode(new ClassDiagramPopupMode());
        view.addViewMode(navigationMode);
        TooltipMode tooltipMode = new TooltipMode() {
            @Override
            protected String getNodeTip(Node node) {
                // Below zoom 1.0 the default node tip is used; at 1.0 or above the vertex's own
                // tooltip is shown. Every node realizer is expected to be a ContentVertexRealizer.
                if (yview.getZoom() < 1.0d) {
                    return super.getNodeTip(node);
                }
                ContentVertex vertex = ((ContentVertexRealizer) ygraph.getRealizer(node)).getVertex();
                return vertex.getTooltip();
            }
        };
        view.addViewMode(tooltipMode);
        Graph2DViewActions actions = new Graph2DViewActions(view);
        actions.install();
        return view;
    }

    /**
     * Adds different components to the glass pane of the diagram.
     */
    private void addGlassPaneComponents() {
        JPanel glassPane = yview.getGlassPane();
        glassPane.setLayout(new BorderLayout());

        JPanel toolsPanel = new JPanel(new GridBagLayout());

        // make tools panel transparent
        toolsPanel.setOpaque(false);
        // A null background together with setOpaque(false) lets the diagram show through the glass
        // pane.
        toolsPanel.setBackground(null);
        toolsPanel.setBorder(
            BorderFactory.createEmptyBorder(16, 16, 0, 0));

        JComponent navigationComponent = createNavigationComponent(yview, 20.0d, 30);

        JViewport viewport = new JViewport();
        viewport.add(navigationComponent);
        viewport.setOpaque(false);
        viewport.setBackground(null);

        // instantiates an panel on the northwest which
        // will contain the navigation component
        JPanel westPanel = new JPanel(new BorderLayout());

        // make west panel transparent
        westPanel.setOpaque(false);
        westPanel.setBackground(null);

        westPanel.add(viewport, BorderLayout.NORTH);

        glassPane.add(westPanel, BorderLayout.WEST);
    }

    /**
     * Adds a new panel to the layout.
     *
     * @param panel the panel to add
     */
    public void addNewPanel(Component panel) {
        // The card name comes from the current component count; with only the main panel added,
        // the first new panel is named "panel1".
        panel.setName("panel" + getComponentCount());
        panelsStack.push(panel);
        add(panel, panel.getName());
        animatingCardLayout.show(this, panel.getName());
    }

    /**
     * Closes the top panel in the layout.
     */
    public void closeTopPanel() {
        // The bottom panel (the class diagram) is never closed.
        if (panelsStack.size() > 1) {
            Component panel = panelsStack.pop();
            // The popped panel stays in the container until the slide animation ends, so it
            // remains visible while sliding out; the observer then removes it.
            animatingCardLayout.setObserver(() -> remove(panel));

            animatingCardLayout.show(this, panelsStack.peek().getName());
        }
    }

    /**
     * Updates the model from the game.
     *
     * @param observer a ProcessObserver to notify when process ends.
     * A null observer means no observer at all.
     */
    public void updateModel(final ProcessObserver observer) {
        // Rebuilds from scratch: clears the selection and all graph elements, rebuilds the model,
        // then lays out and fits the view. Only the model is built in the background; the graph,
        // the view and the panels are changed on the event thread. The observer, if any, is told
        // on the event thread once all of this has finished or failed.
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                SwingUtilities.invokeAndWait(() -> {
                    deselectVertex();
                    removeAllGraphElements();
                });
                model = Model.getInstance();
                model.constructModel(game);
                SwingUtilities.invokeAndWait(() -> {
                    makeGraphFromModel();
                    performLayout();
                    yview.fitContent();
                    ygraph.updateViews();
                });
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    Logger.getLogger(Inspector.class.getName()).log(Level.SEVERE, null, e);
                }
                if (observer != null) {
                    observer.processEnded();
                }
            }
        };
        worker.execute();

    }


    /**
     * Highlights the vertex in the diagram.
     *
     *
     * @param vertex the vertex to select.
     */
    public void selectVertex(ContentVertex vertex) {
            ContentVertex.selectVertex(vertex);
            focusSelectedVertex(yview.getZoom());
            objectStagePanel.showObjectVertices(model.getObjectVertices(vertex), vertex);
            game.setHighlightedClass(vertex);

    }

    /**
     * Highlights the vertex in the diagram.
     *
     * @param focusedClass the vertex to select.
     */
    public void selectVertex(Class focusedClass) {
        selectVertex(Model.findVertexByType(focusedClass));
    }

    /**
     *
     * Selects an object vertex
     * @param object selected object
     */
    public void selectObjectVertex(Object object) {
        // Selecting the class first makes the stage show the objects of that class, so the loop
        // below can find the object among them.
        selectVertex(object.getClass());
        ObjectVertex vertex = null;
        // Matching uses equals, not identity; if several vertices match, the last one wins.
        for (ObjectVertex ov : objectStagePanel.getObjectVertices()) {
            if (ov.getTargetObject().equals(object)) {
                vertex = ov;
            }
        }
        if (vertex != null) {
            objectStagePanel.selectObjectVertex(vertex);
            if (panelsStack.size() > 1) {

                // Shows the diagram first, then drops every panel above it from the stack.
                animatingCardLayout.show(this, panelsStack.get(0).getName());
                while (panelsStack.size() > 1) {
                    panelsStack.pop();
                }
                // Replaces any pending observer with one that does nothing, so no earlier removal
                // callback runs when this animation ends.
                animatingCardLayout.setObserver(() -> {});
            }
        }
    }

    /**
     * Deselects the selected vertex if any.
     */
    public void deselectVertex() {
        ContentVertex.selectVertex(null);
        ObjectVertex.selectVertex(null);
        ygraph.updateViews();
        objectStagePanel.showObjectVertices(null, null);

        // Returns to the class diagram and keeps only the bottom panel on the stack.
        if (panelsStack.size() > 1) {

            animatingCardLayout.show(this, panelsStack.get(0).getName());
        }
        while (panelsStack.size() > 1) {
            panelsStack.pop();
        }


    }

    private void focusSelectedVertex(double zoom) {
        if (ContentVertex.getSelectedVertex().getGraphObject() == null
            || !ygraph.contains((y.base.Node) ContentVertex.getSelectedVertex().getGraphObject())) {
            // showWholeDiagram clears the selection, so the vertex is selected again afterwards.
            ContentVertex selected = ContentVertex.getSelectedVertex();
            showWholeDiagram();
            ContentVertex.selectVertex(selected);
        }
        NodeRealizer realizer = ygraph.getRealizer((y.base.Node) ContentVertex.getSelectedVertex().getGraphObject());
        Point2D point = new Point2D.Double(realizer.getCenterX(), realizer.getCenterY());
        yview.focusView(zoom, point, true);
    }

    /**
     * Makes graph from model. Removes non-visible vertices and edges. Adds new and visible vertices and edges.
     */
    private void makeGraphFromModel() {
        if (model != null) {
            Set<ContentVertex> verticesToRemove = new HashSet<>();
            Set<ContentVertex> verticesToAdd = new HashSet<>();
            Set<Edge> edgesToRemove = new HashSet<>();
            Set<Edge> edgesToAdd = new HashSet<>();
            Iterator iterator = model.getVertices().iterator();
            while (iterator.hasNext()) {
                ContentVertex vertex = (ContentVertex) iterator.next();
                // check whether the vertex has to be removed or added
                if (!vertex.isVisible() && (vertex.getGraphObject() != null)) {
                    verticesToRemove.add(vertex);
                }
                if (vertex.isVisible() && (vertex.getGraphObject() == null)) {
                    verticesToAdd.add(vertex);
                }
            }
            // edges
            iterator = model.getEdges().iterator();
            while (iterator.hasNext()) {
                Edge edge = (Edge) iterator.next();
                if (!edge.isVisible() && (edge.getGraphObject() != null)) {
                    edgesToRemove.add(edge);
                }
                if (edge.isVisible() && (edge.getGraphObject() == null)) {
                    edgesToAdd.add(edge);
                }
            }
            // remove non-visible elements
            iterator = edgesToRemove.iterator();
            while (iterator.hasNext()) {
                Edge edge = (Edge) iterator.next();
                removeGraphElement(edge);
            }
            // remove vertices
            iterator = verticesToRemove.iterator();
            while (iterator.hasNext()) {
                removeGraphElement((Vertex) iterator.next());
            }
            //add visible elements
            //add vertices
            iterator = verticesToAdd.iterator();
            while (iterator.hasNext()) {
                ContentVertex vertex = (ContentVertex) iterator.next();
                addVertex(vertex);
            }

            //add edges
            iterator = edgesToAdd.iterator();
            while (iterator.hasNext()) {
                // Vertices are added before edges because an edge needs the graph nodes of both
                // its ends to exist already.
                Edge edge = (Edge) iterator.next();
                addEdge(edge);
            }
        }
    }

    /**
     * Adds a vertex.
     *
     * @param vertex vertex to add.
     */
    private void addVertex(ContentVertex vertex) {
        vertex.setGraphObject(ygraph.createNode());
        ygraph.setRealizer((y.base.Node) vertex.getGraphObject(), new ContentVertexRealizer(vertex));
    }

    /**
     * Adds an edge.
     *
     * @param edge edge to add.
     */
    private void addEdge(Edge edge) {
        // An edge gets a graph edge, and with it a realizer, only when both ends are visible.
        if (edge.getVertexFrom().isVisible() || edge.getVertexTo().isVisible()) {

            if (edge.getVertexFrom().isVisible() && edge.getVertexTo().isVisible()) {
                edge.setGraphObject(ygraph.createEdge((y.base.Node) edge.getVertexFrom().getGraphObject(),
                    (y.base.Node) edge.getVertexTo().getGraphObject()));
                ygraph.setRealizer((y.base.Edge) edge.getGraphObject(), new EdgeRealizer(edge));
            }
        }
    }

    /**
     * Removes a graphic element.
     *
     * @param element element to remove.
     */
    private void removeGraphElement(GraphElement element) {
        if (element instanceof Vertex && ygraph.contains((y.base.Node) element.getGraphObject())) {
            ygraph.removeNode((y.base.Node) element.getGraphObject());
        } else if (element instanceof Edge && ygraph.contains((y.base.Edge) element.getGraphObject())) {
            ygraph.removeEdge((y.base.Edge) element.getGraphObject());
        }
        // The graph object is cleared even when the graph no longer held it, so a later
        // makeGraphFromModel sees the element as absent and adds it again once it is visible.
        element.setGraphObject(null);
    }

    /**
     * Removes all the element from the diagram.
     */
    private void removeAllGraphElements() {
        EdgeCursor ec = ygraph.edges();
        while (ec.ok()) {
            y.base.Edge e = ec.edge();
            ygraph.removeEdge(e);
            ec.next();
        }
        NodeCursor nc = ygraph.nodes();
        while (nc.ok()) {
            y.base.Node n = nc.node();
            ygraph.removeNode(n);
            nc.next();
        }
    }


    /**
     * Performs layout of the panel.
     */
    private void performLayout() {
        // create a layouter
        Layouter layouter = createLayouter();
        // set layouter properties and graph providers
        setGraphDataProviders();
        // run the layout algorithm on this graph
        runLayout(layouter);

    }

    /**
     * Creates the layouter.
     *
     * @return layouter
     */
    private Layouter createLayouter() {
        // The flag is a constant false, so only the orthogonal layouter is ever built; the layer
        // constraints apply only to the hierarchical one.
        if(USE_HIERARCHICAL_LAYOUTER) {
            // Creates the hierarchical layouter
            createHierarchicalLayouter();
        }
        else {
            //  Creates the orthogonal layouter
            createOrthogonalLayouter();
        }
        // Both branches store their layouter in the field, and that field is what is returned.
        return layouter;
    }

    /**
     * Creates the hierarchical layouter and sets the layout constraints.
     */
    private void createHierarchicalLayouter() {
        // Create and configure the hierarchic layouter provided by yFiles library
        final IncrementalHierarchicLayouter ihLayouter = new IncrementalHierarchicLayouter();
        ihLayouter.getEdgeLayoutDescriptor().setOrthogonallyRouted(true);
        ihLayouter.setMinimumLayerDistance(MINIMUM_LAYER_DISTANCE);
        ihLayouter.setNodeToNodeDistance(MINIMUM_NODE_DISTANCE);

        ihLayouter.setFromScratchLayeringStrategy((byte) 0);
        LayerConstraintFactory lcf = ihLayouter.createLayerConstraintFactory(ygraph);
        assignVertexLayerConstraints(lcf);
        ihLayouter.setLayoutOrientation((byte) 2);
        // Sets the layouter as field
        this.layouter = ihLayouter;
    }

    // Creates the orthogonal layouter
    private void createOrthogonalLayouter() {
        // Create and configure the orthogonal layouter provided by yFiles library
        DirectedOrthogonalLayouter doLayouter = new DirectedOrthogonalLayouter();
        doLayouter.setLayoutOrientation((byte) 2);
        doLayouter.setGrid(MINIMUM_EDGE_DISTANCE);
        // Sets the layouter as field
        this.layouter = doLayouter;
    }

    /**
     * Sets the different data providers of the layouter
     */
    private void setGraphDataProviders() {
        // config directed edges
        DataProvider directedDP = new DataProviderAdapter() {
            @Override
            //add condition in which kind of edges will be pointed
            public boolean getBool(Object obj) {
                // Only realization and generalization edges are treated as directed by the
                // layouter; every other relation is undirected.
                return ((EdgeRealizer) ygraph.getRealizer((y.base.Edge) obj)).getModelEdge().getRelationType()
                        == Relation.REALIZATION ||
                        ((EdgeRealizer) ygraph.getRealizer((y.base.Edge) obj)).getModelEdge().getRelationType()
                        == Relation.GENERALIZATION;
            }
        };
        ygraph.addDataProvider(DirectedOrthogonalLayouter.DIRECTED_EDGE_DPKEY, directedDP);
        // generalization and realization edges are grouped at their target ports
        DataProvider targetGroupDP = new DataProviderAdapter() {
            @Override
            public Object get(Object obj) {
                EdgeRealizer er = (EdgeRealizer) ygraph.getRealizer((y.base.Edge) obj);
                // Generalization and realization edges are grouped by their relation type, so
                // edges of the same kind that enter one node share a target group. Null leaves all
                // other edges ungrouped.
                return er.getModelEdge().getRelationType() != Relation.GENERALIZATION &&
                    er.getModelEdge().getRelationType() != Relation.REALIZATION ? null : er.getModelEdge().getRelationType();
            }
        };
        ygraph.addDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY, targetGroupDP);
        // configure an orthogonal edge router
        OrthogonalEdgeRouter oeRouter = new OrthogonalEdgeRouter();
        oeRouter.setGridSpacing(MINIMUM_EDGE_DISTANCE);
        oeRouter.setMinimumDistance(MINIMUM_EDGE_DISTANCE);
        oeRouter.setCoupledDistances(true);
        oeRouter.setCrossingCost(0.5d);
        oeRouter.setReroutingEnabled(true);
        EdgeGroupRouterStage egr = new EdgeGroupRouterStage(oeRouter);
        // set possible edge endpoints for source and targets nodes
        //sides candidates (east and west)
        Collection<PortCandidate> sidesCandidates = new ArrayList<>();
        sidesCandidates.add(PortCandidate.createCandidate(4));
        sidesCandidates.add(PortCandidate.createCandidate(8));
        //top candidates (north)
        Collection<PortCandidate> topCandidates = new ArrayList<>();
        topCandidates.add(PortCandidate.createCandidate(1));
        //bottom candidates (south)
        Collection<PortCandidate> bottomCandidates = new ArrayList<>();
        bottomCandidates.add(PortCandidate.createCandidate(2));

        //configure ports; the maps of an earlier layout are released first
        if (ygraph.getDataProvider(PortCandidate.SOURCE_PCLIST_DPKEY) != null) {
            ygraph.disposeEdgeMap((EdgeMap) ygraph.getDataProvider(PortCandidate.SOURCE_PCLIST_DPKEY));
            ygraph.disposeEdgeMap((EdgeMap) ygraph.getDataProvider(PortCandidate.TARGET_PCLIST_DPKEY));
        }
        EdgeMap edgeSourcePortConstraint = ygraph.createEdgeMap();
        EdgeMap edgeTargetPortConstraint = ygraph.createEdgeMap();

        //edge constraints
        for (Edge edge : model.getEdges()) {
            // Only edges that are visible and already in the graph get port candidates; every
            // other edge has no entry in the maps.
            if (edge.getGraphObject() != null && edge.isVisible()) {
                switch (edge.getRelationType()) {
                    // Associations and dependencies may attach at the side candidates at both
                    // ends.
                    case ASSOCIATION:
                        edgeSourcePortConstraint.set(edge.getGraphObject(), sidesCandidates);
                        edgeTargetPortConstraint.set(edge.getGraphObject(), sidesCandidates);
                        break;
                    // Generalization and realization leave their source at the top candidates and
                    // reach their target at the bottom candidates.
                    case GENERALIZATION:
                        edgeSourcePortConstraint.set(edge.getGraphObject(), topCandidates);
                        edgeTargetPortConstraint.set(edge.getGraphObject(), bottomCandidates);
                        break;
                    case REALIZATION:
                        edgeSourcePortConstraint.set(edge.getGraphObject(), topCandidates);
                        edgeTargetPortConstraint.set(edge.getGraphObject(), bottomCandidates);
                        break;
                    case DEPENDENCY:
                        edgeSourcePortConstraint.set(edge.getGraphObject(), sidesCandidates);
                        edgeTargetPortConstraint.set(edge.getGraphObject(), sidesCandidates);
                        break;
                    default:
                        // An unknown relation type stops the layout with its name rather than
                        // leaving the edge without constraints.
                        throw new AssertionError(edge.getRelationType().name());
                }
            }
        }


        ygraph.addDataProvider(PortCandidate.SOURCE_PCLIST_DPKEY, edgeSourcePortConstraint);
        ygraph.addDataProvider(PortCandidate.TARGET_PCLIST_DPKEY, edgeTargetPortConstraint);
    }

    /**
     * runs the layout algorithm for the class diagram
     *
     * @param layouter layouter to run.
     */
    private void runLayout(Layouter layouter) {
        Cursor oldCursor = yview.getCanvasComponent().getCursor();
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            yview.applyLayoutAnimated(layouter);
        } finally {
            // The cursor is restored in finally, so it is reset even when the layout throws.
            setCursor(oldCursor);
        }
    }

    /**
     * Assigns vertex layer constraints - help to hierarchical layouter
     *
     * @param lcf layer constraint factory.
     */
    private void assignVertexLayerConstraints(LayerConstraintFactory lcf) {
        Iterator vertexIterator = model.getVertices().iterator();
        while (vertexIterator.hasNext()) {
            ContentVertex vertex = (ContentVertex) vertexIterator.next();
            if (vertex.getGraphObject() != null && vertex.isVisible()) {
                Collection sourceRealizationEdges = Model.findEdgesBySource(vertex, Relation.REALIZATION);
                Collection sourceGeneralizationEdges = Model.findEdgesBySource(vertex, Relation.GENERALIZATION);
                // Vertices that have no outgoing generalization or realization edge are pushed to
                // the bottom layer.
                if (!sourceRealizationEdges.isEmpty() || !sourceGeneralizationEdges.isEmpty()) {
                    Iterator edgeIterator = sourceGeneralizationEdges.iterator();
                    while (edgeIterator.hasNext()) {
                        Edge realizationEdge = (Edge) edgeIterator.next();
                        // The parent is placed above the vertex; generalization uses the value 5
                        // and realization uses 1.
                        lcf.addPlaceNodeAboveConstraint(realizationEdge.getVertexTo().getGraphObject(), vertex.getGraphObject(), 5);
                    }

                    edgeIterator = sourceRealizationEdges.iterator();
                    while (edgeIterator.hasNext()) {
                        Edge realizationEdge = (Edge) edgeIterator.next();
                        lcf.addPlaceNodeAboveConstraint(realizationEdge.getVertexTo().getGraphObject(), vertex.getGraphObject(), 1);
                    }
                } else {
                    lcf.addPlaceNodeAtBottomConstraint(vertex.getGraphObject());
                }
            }
        }

    }

    /**
     * Shows the inheritance line of the given vertex.
     *
     * @param v Vertex (content vertex)
     */
    private void showInheritanceLine(ContentVertex v) {
            Collection inheritanceLineVertices = Model.getInheritanceLineVertices(v);
            // hide all vertices and edges, then show those on the inheritance line.
            Iterator iterator = model.getEdges().iterator();
            while (iterator.hasNext()) {
                Edge edge = (Edge) iterator.next();
                edge.setVisible(false);
            }

            iterator = model.getVertices().iterator();
            while (iterator.hasNext()) {
                ContentVertex cv = (ContentVertex) iterator.next();
                cv.setVisible(false);
            }

            iterator = inheritanceLineVertices.iterator();
            while (iterator.hasNext()) {
                ContentVertex cv = (ContentVertex) iterator.next();
                cv.setVisible(true);
                    // Only outgoing generalization and realization edges of vertices on the line
                    // are shown again; addEdge creates a graph edge only if the other end is
                    // visible too.
                    Iterator edgeIterator = Model.findEdgesBySource(cv, Relation.GENERALIZATION).iterator();
                    while (edgeIterator.hasNext()){
                        Edge e = (Edge)edgeIterator.next();
                        e.setVisible(true);
                    }
                    edgeIterator = Model.findEdgesBySource(cv, Relation.REALIZATION).iterator();
                    while (edgeIterator.hasNext()){
                        Edge e = (Edge)edgeIterator.next();
                        e.setVisible(true);
                    }
            }
            // make corrections on the diagram and do the layout
            makeGraphFromModel();

            Graph2DLayoutExecutor executor = new Graph2DLayoutExecutor();
            executor.getLayoutMorpher().setSmoothViewTransform(true);
            executor.getLayoutMorpher().setEasedExecution(true);
            // Uses the layouter field, so performLayout must already have run at least once.
            executor.doLayout(yview, layouter);
            inheritanceLineShowing = true;
    }

    /**
     * Shows the whole diagram.
     */
    private void showWholeDiagram() {
            for (Edge edge : model.getEdges()) {
                edge.setVisible(true);
            }
            for (ContentVertex vertex : model.getVertices()) {
                vertex.setVisible(true);
                // Highlights left over from the search are also cleared when the whole diagram is
                // restored.
                vertex.setHighlighted(false);
            }
            // make corrections on the diagram and do the layout
            makeGraphFromModel();
            Graph2DLayoutExecutor executor = new Graph2DLayoutExecutor();
            executor.getLayoutMorpher().setSmoothViewTransform(true);
            executor.getLayoutMorpher().setEasedExecution(true);
            executor.doLayout(yview, layouter);
            inheritanceLineShowing = false;
            // Showing the whole diagram also clears the selection and returns to the diagram
            // panel.
            deselectVertex();
    }

    public void updateObjectStage() {
        // Does nothing until a model exists and a vertex is selected.
        if (model != null && ContentVertex.getSelectedVertex() != null) {
            objectStagePanel.updateObjects(model.getObjectVertices(ContentVertex.getSelectedVertex().getType()));
        }
    }

    public InspectableGame getGame() {
        return game;
    }

    public void setInspectActionListener(InspectActionListener inspectActionListener) {
        // The listener is static, so it is shared by all code that reaches it through the
        // singleton.
        Inspector.inspectActionListener = inspectActionListener;
    }

    public InspectActionListener getInspectActionListener() {
        return inspectActionListener;
    }

    /**
     * A constructor qualifies only if every parameter is a primitive, a wrapper from
     * SwingUtils.WRAPPERS or String; one with no parameters always qualifies.
     */
    private boolean isConstructorOk(Constructor c) {
        boolean ok = true;
        for (Parameter p : c.getParameters()) {
            if (!p.getParameterType().isPrimitive()) {
                if (!SwingUtils.WRAPPERS.contains(p.getParameterType())) {
                    if (!p.getParameterType().equals(String.class)) {
                        ok = false;
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Class to implement actions while instantiate
     */
    public class InstantiateClassAction extends AbstractAction {

        private Constructor constructor;
        private Object[] params;

        public InstantiateClassAction(Constructor constructor) {
            super(constructor.toString());

            // Starts empty so that a constructor without parameters matches the count check below
            // and is called directly.
            params = new Object[]{};
            this.constructor = constructor;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                if (!constructor.getParameters().isEmpty()) {
                    ParametersDialog parametersDialog = new ParametersDialog((JFrame)getTopLevelAncestor(), constructor);
                    SwingUtils.fadeIn(parametersDialog);
                    if(parametersDialog.isDataValid()){
                        params = parametersDialog.getParamValues();
                    }
                }
                // construct the object only if all parameters were provided
                if (constructor.getParameters().size() == params.length) {
                    Object obj = constructor.getConstructor().newInstance(params);
                    game.placeInstanceableObject(obj);
                    // The listener is notified only after the object has been placed in the game.
                    if(inspectActionListener != null){
                        inspectActionListener.handleInspectAction(new InspectActionEvent(obj.getClass(), InspectActionType.NEW_OBJECT_CREATED));
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(Inspector.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Represents the navigation mode of class diagram
     */
    class MyNavigationMode extends NavigationMode {

        @Override
        public void mouseClicked(MouseEvent e) {
            HitInfo hitInfo = getHitInfo(e);
            Node hitNode = hitInfo.getHitNode();
            // A left click on a node selects it and consumes the event, so the default navigation
            // never sees it.
            if (hitNode != null) {
                GraphElement element = ((VertexRealizer) getGraph2D().getRealizer(hitNode)).getGraphElement();
                if (SwingUtilities.isLeftMouseButton(e)) {
                    if (element instanceof ContentVertex) {
                        selectVertex((ContentVertex) element);

                    }
                    getGraph2D().updateViews();
                    return;
                }
            }
            // A right click anywhere first clears the selection and then goes to the default
            // handling, which opens the popup.
            if (SwingUtilities.isRightMouseButton(e)) {
                deselectVertex();
            }
            super.mouseClicked(e);
        }
    }

    /**
     * Represents the popup mode of class diagram
     */
    class ClassDiagramPopupMode extends PopupMode {

        @Override
        public JPopupMenu getPaperPopup(double x, double y) {
            JPopupMenu pm = new JPopupMenu();
            if (inheritanceLineShowing) {
                pm.add(new ShowWholeDiagram());
            }
            return pm;
        }

        @Override
        public JPopupMenu getNodePopup(Node v) {
            GraphElement graphElement = ((VertexRealizer) ygraph.getRealizer(v)).getGraphElement();
            JPopupMenu pm = new JPopupMenu();
            if (graphElement instanceof ClassVertex) {
                ClassVertex classVertex = (ClassVertex) graphElement;
                // Inspect is offered only for inspectable classes that have at least one static
                // attribute or static operation.
                if (classVertex.isInspectable() && (!classVertex.getStaticAttributes().isEmpty() || !classVertex.getStaticOperations().isEmpty())) {
                    pm.add(new InspectAction(classVertex));
                }
                // The menu is added even when no constructor passes isConstructorOk and it ends up
                // empty.
                if (classVertex.isInstanceable()) {
                    JMenu menu = new JMenu(ResourceBundle.getBundle("inspect/Bundle").getString("NEW_OBJECT"));
                    menu.setIcon(SwingUtils.newSmall);

                    for (Constructor c : classVertex.getConstructors()) {
                        if (isConstructorOk(c)) {
                            menu.add(new InstantiateClassAction(c));
                        }
                    }
                    pm.add(menu);
                }

            }
            if (graphElement instanceof ContentVertex) {
                ContentVertex contentVertex = (ContentVertex) graphElement;
                pm.add(new ShowInheritanceLineAction(contentVertex));
            }
            // Shown only while an inheritance line is displayed, since otherwise the whole diagram
            // is already visible.
            if (inheritanceLineShowing) {
                pm.add(new ShowWholeDiagram());
            }
            return pm;
        }
    }

    /**
     * Popup menu action that shows the inheritance line of a vertex.
     */
    class ShowInheritanceLineAction extends AbstractAction {

        private final ContentVertex vertex;

        public ShowInheritanceLineAction(ContentVertex vertex) {
            super(ResourceBundle.getBundle("inspect/Bundle").getString("INHERITANCE_LINE"));
            this.vertex = vertex;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The inheritance line is drawn first; the listener, if set, is told afterwards with
            // the vertex type.
            showInheritanceLine(vertex);
            if(inspectActionListener != null){
                inspectActionListener.handleInspectAction(new InspectActionEvent(vertex.getType(), InspectActionType.SHOW_INHERITANCE_LINE));
            }

        }
    }

    class ShowWholeDiagram extends AbstractAction {

        public ShowWholeDiagram() {
            super(ResourceBundle.getBundle("inspect/Bundle").getString("WHOLE_DIAGRAM"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            showWholeDiagram();
        }
    }
    
    public void refreshInspectWindow(){
        Component panel = panelsStack.peek();
        // Only an object inspect panel on top of the stack is refreshed; any other top panel is
        // left as it is.
        if(panel instanceof ObjectInspectPanel){
            ObjectInspectPanel objectInspectPanel = (ObjectInspectPanel)panel;
            objectInspectPanel.getAttributesJPanel().update();
        }
    }

    /**
     *
     * Creates a Navigation component which is placed in glass panel to drive navigations in the diagram
     *
     * @param view the diagram view
     * @param zoomFactor zoomFactor
     * @param delayMillis delayMillis
     * @return Navigation component, which is drawn in the glass pane of the diagram
     */
    private NavigationComponent createNavigationComponent(final Graph2DView view, final double zoomFactor, final int delayMillis) {
        final NavigationComponent navigation = new NavigationComponent(view);
        navigation.setScrollStepSize(zoomFactor);
        // Both the initial and the repeat scroll delay are set to delayMillis, 30 ms as called
        // from addGlassPaneComponents.
        navigation.putClientProperty("NavigationComponent.ScrollTimerDelay", delayMillis);
        navigation.putClientProperty("NavigationComponent.ScrollTimerInitialDelay", delayMillis);
        navigation.putClientProperty("NavigationComponent.AnimateFitContent", Boolean.TRUE);

        // Alpha 0 keeps the navigation control fully transparent until the mouse is over it.
        navigation.setBackground(new Color(255, 255, 255, 0));

        MouseAdapter navigationToolListener = new MouseAdapter() {


            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                Color background = navigation.getBackground();
                // On hover alpha becomes 196 of 255, about 77 % opaque, keeping the colour
                // channels unchanged.
                navigation.setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), 196));

            }

            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                Color background = navigation.getBackground();
                navigation.setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), 0));
            }

        };
        navigation.addMouseListener(navigationToolListener);
        // Child components get their own mouse events, so the listener is added to each child as
        // well; otherwise hovering over them would not raise the alpha. Only the children present
        // at this point are covered.
        for (int i = 0; i < navigation.getComponents().length; i++) {
            Component component = navigation.getComponents()[i];
            component.addMouseListener(navigationToolListener);

        }
        return navigation;
    }
}
