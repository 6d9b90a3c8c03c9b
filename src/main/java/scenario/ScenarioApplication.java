/*
 * Loads the scenario from a class-path XML resource with JAXB, then builds this window and starts
 * the scenario on the Swing event thread. The window holds the shared inspector as one tab, an
 * HTML guide as another, and two check boxes that forward their state to the scenario. Scenario
 * actions call addScenarioDocument to show their guides. Gaining focus pauses the scenario, and
 * closing the window exits the process.
 */
package scenario;

import inspect.Inspector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import scenario.model.Scenario;

/**
 * Main window of the teaching tool: the class diagram, the scenario guide and the switches for the game.
 */
public class ScenarioApplication extends JFrame implements WindowFocusListener, ChangeListener {

    /**
     * This address is resolved against the class path root through the class loader, not against
     * this class's package.
     */
    private static final String SCENARIO_FILE = "scenario/scenario.xml";

    private final Scenario scenario;

    /**
     * The tabs of the window; LogAspect adds its LOG tab here.
     */
    JTabbedPane tabbedPane;

    private JEditorPane guidePane;

    private JScrollPane guideScrollPane;

    public ScenarioApplication(Scenario scenario) {
        super(scenario.getScenarioName());
        this.scenario = scenario;
        // The default close action is disabled; closing is handled in processWindowEvent, which
        // exits the whole process.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        doContent();
        addWindowFocusListener(this);
        setSize(1000, 720);
    }

    public static void main(String[] args) throws JAXBException {
        URL url = ScenarioApplication.class.getClassLoader().getResource(SCENARIO_FILE);
        // Unmarshalling runs on the main thread, before any Swing component exists.
        Scenario scenario = (Scenario) JAXBContext.newInstance(Scenario.class).createUnmarshaller().unmarshal(url);
        // The scenario is started after the window exists, so its actions can show guides in it,
        // and before the window becomes visible.
        SwingUtilities.invokeLater(() -> {
            ScenarioApplication application = new ScenarioApplication(scenario);
            scenario.startScenario(application);
            application.setVisible(true);
        });
    }

    private void doContent() {
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Class diagram", Inspector.getInstance());
        guidePane = new JEditorPane();
        guidePane.setEditable(false);
        guidePane.setContentType("text/html");
        guideScrollPane = new JScrollPane(guidePane);
        tabbedPane.addTab("Scenario", guideScrollPane);
        tabbedPane.addChangeListener(this);

        JCheckBox highlight = new JCheckBox("Highlight inspectable objects");
        // Each click passes the box's new state straight to the scenario; the window keeps no copy
        // of it.
        highlight.addActionListener(e -> scenario.highlightAllInspectable(highlight.isSelected()));
        JCheckBox move = new JCheckBox("Move objects with the mouse");
        move.addActionListener(e -> scenario.allowMoveObjects(move.isSelected()));
        JPanel switches = new JPanel(new FlowLayout(FlowLayout.LEFT));
        switches.add(highlight);
        switches.add(move);

        // The switches sit above the tabs and stay visible whichever tab is selected.
        getContentPane().add(switches, BorderLayout.PAGE_START);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Shows the HTML resource at the class path address in the guide tab.
     */
    public void addScenarioDocument(String address) {
        // The resource is looked up on the caller's thread. Loading the page and switching tabs
        // are deferred to the event thread, so the Swing components are only touched there,
        // whichever thread calls this.
        URL url = getClass().getClassLoader().getResource(address);
        SwingUtilities.invokeLater(() -> {
            try {
                guidePane.setPage(url);
                tabbedPane.setSelectedComponent(guideScrollPane);
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot show " + address + ": " + e);
            }
        });
    }

    public void pause() {
        scenario.pause();
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // the learner works in the inspector, so the game waits
        pause();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        // nothing to do here; LogAspect logs the focus change
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // nothing to do here; LogAspect logs the selected tab
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Default processing runs first, then closing the window ends the process with status 0.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        }
    }
}
