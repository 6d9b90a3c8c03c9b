/*
 * Records what happens in the scenario application, the inspector GUI and the game as timestamped,
 * semicolon-separated lines. Each line is appended to log.txt in the user's home directory and
 * also shown in a read-only text area under a LOG tab. Each advice puts an event name first in a
 * list, adds optional details and passes the list to writeLog, which adds the timestamp. The log
 * flag turns all output off once the game reports completion or its remaining time drops below
 * zero, while gameFocus and gamePaused keep the last seen state so only changes are written. On
 * exit with status 0 the writer is closed and both the property file and the log file are deleted.
 */
package log;

import aliens.actor.Actor;
import aliens.character.Enemy;
import aliens.character.Player;
import aliens.item.Door;
import aliens.item.Item;
import annotations.Instanceable;

import diagramModel.ClassVertex;
import diagramModel.ContentVertex;
import diagramModel.ObjectVertex;

import inspect.InspectableGameAdapter;
import inspect.Inspector;
import inspect.gui.AttributeJPanel;
import inspect.gui.OperationJPanel;
import inspect.gui.actions.InspectAction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Before;

import scenario.ScenarioApplication;
import scenario.model.Action;
import scenario.model.Scenario;
import scenario.model.Task;

public privileged aspect LogAspect {

	// Set by the constructor to an append-mode file writer, or to a writer that discards
	// everything if opening fails; it is closed only by the exit advice.
	private BufferedWriter writer;
	
	// Last value returned by GameContainer.hasFocus; starting at false means the first true result
	// writes gameHasFocus and repeated equal results write nothing.
	private boolean gameFocus = false;
	
	// Last paused value seen; starting at false means a first assignment of false writes nothing.
	private boolean gamePaused = false;
	
	// Once false, writeLog adds nothing to the file or the text area, and no advice here sets it
	// back to true.
	private boolean log = true;
	
	// Holds the earlier file contents plus every new line; it exists from construction, so lines
	// written before the LOG tab is added still appear once it is shown.
	private JTextArea logArea = new JTextArea();
	
	private ScenarioApplication application;
	
	// Kept as a field so the exit advice can delete the same file.
	private File logFile;
	
	public LogAspect() {
		
		logArea.setEditable(false);
		
		logArea.setWrapStyleWord(true);
		
		try {
			
			// With a user.home of /home/u this resolves to /home/u/log.txt.
			logFile = new File(System.getProperty("user.home") + "/log.txt");
			
			System.out.println(logFile.getCanonicalPath());
			
			// Only an existing regular file is read back, so on a first run the area starts empty.
			if(logFile.isFile()) {
				
				BufferedReader reader = new BufferedReader(new FileReader(logFile));
				
				String line;

				while((line = reader.readLine()) != null) {
					
					logArea.append(line + "\n");
					
				}
				
				reader.close();
				
			}
			
			// The reader is closed before this, and append mode keeps the earlier lines that were
			// just loaded into the area.
			writer = new BufferedWriter(new FileWriter(logFile,true));
			
		} catch (IOException e) {
			e.printStackTrace();
			// without a log file the lines still reach the LOG tab
			writer = new BufferedWriter(Writer.nullWriter());
		}
		
	}
	
	// Joins the timestamp and each entry with semicolons, so a list of taskStarted and map1
	// becomes timestamp;taskStarted;map1. Each line is flushed at once, so the file holds it even
	// if the process ends without closing. An IOException is printed and the line still goes to
	// the text area.
	private void writeLog(List<String> listOfLogs) {
		
		if(log) {
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			
			StringBuilder log = new StringBuilder(dateFormat.format(new Date()));
			
			for(String oneLog : listOfLogs) {
				
				log.append(";").append(oneLog);
				
			}
			
			try {
				
				writer.write(log.toString());

				writer.newLine();
				
				writer.flush();
				
			} catch (IOException e) {
				
				e.printStackTrace();
				
			}
			
			logArea.append(log.toString() + "\n");
			
		}
		
	}
	
	// Setting gameCompleted to true stops logging for the rest of the run; setting it to false
	// does not turn logging back on.
	@After(value = "set(protected boolean aliens.game.AlienBreedGame.gameCompleted) && args(gameCompleted)", 
			argNames = "gameCompleted")
	public void afterGameCompletedSet(boolean gameCompleted){
		
		if(gameCompleted) {
			
			log = false;
			
		}
		
	}
	
	// Runs before startScenario's body, so this line comes before anything logged during the
	// scenario start.
	@Before(value = "execution(void scenario.model.Scenario.startScenario(..)) && this(scenario)",
			argNames = "scenario")
	public void beforeScenarioStart(Scenario scenario) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("scenarioStarted");
		
		logs.add(scenario.getScenarioName());
		
		writeLog(logs);
		
	}
	
	//ScenarioApplication after doContent
	@After(value = "execution(void scenario.ScenarioApplication.doContent(..)) && this(application)",
			argNames = "application")
	public void afterDoContent(ScenarioApplication application) {
		
		// Runs after doContent so the application's tabbedPane can take the new tab; the area is
		// wrapped in a scroll pane whose vertical bar is always shown.
		this.application = application;
		
		JScrollPane logScrollPane = new JScrollPane(logArea);
		
		logScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		application.tabbedPane.addTab("LOG", logScrollPane);
		
	}
	
	@After(value = "execution(void inspect.InspectableGameAdapter.update(..)) && this(game)",
			argNames = "game")
	public void afterInspectorUpdate(InspectableGameAdapter game) {
		
		// A remaining time of -1 switches logging off for good; exactly 0 does not.
		if(game.getRemainingMillis() < 0 && log) {
			
			log = false;
			
		}
		
	}
	
	@Before(value = "execution(void scenario.model.Task.executeTask(..)) && this(task)",
			argNames = "task")
	public void beforeTaskExecute(Task task) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("taskStarted");
		
		logs.add(task.getMapSource());
		
		writeLog(logs);
		
	}
	
	@Before(value = "execution(void scenario.model.Action.executeAction(..)) && this(action)",
			argNames = "action")
	public void beforeActionExecute(Action action) {
		
		List<String> logs = new ArrayList<String>();

		logs.add("actionStarted");
		
		logs.add(action.getInformationPanel());
		
		writeLog(logs);
		
	}
	
	//call inside task
	@Before(value = "call(void inspect.gui.ProcessObserver.processEnded()) "
			+ "&& cflow(execution(void scenario.model.Task.goToNextAction(..))) && this(task)",
			argNames = "task")
	public void beforeTaskCompleted(Task task) {
		
		// Matches only processEnded calls made from inside a Task while goToNextAction is
		// executing, so processEnded calls elsewhere write no taskCompleted line.
		List<String> logs = new ArrayList<String>();
		
		logs.add("taskCompleted");
		
		logs.add(task.getMapSource());
		
		writeLog(logs);
		
	}
	
	@After(value = "execution(void scenario.ScenarioApplication.windowGainedFocus(..))",
			argNames = "")
	public void afterWindowGainedFocus() {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("inspectorHasFocus");
		
		writeLog(logs);
		
	}
	
	@After(value = "execution(void scenario.ScenarioApplication.windowLostFocus(..))",
			argNames = "")
	public void afterWindowLostFocus() {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("inspectorLostFocus");
		
		writeLog(logs);
		
	}
	
	// Handles only events whose source is a JTabbedPane; the selected tab's title is logged, so
	// choosing the LOG tab writes tabChanged;LOG.
	@After(value = "execution(void scenario.ScenarioApplication.stateChanged(ChangeEvent)) && args(event)",
			argNames = "event")
	public void afterTabChanged(ChangeEvent event) {
		
		if(event.getSource() instanceof JTabbedPane) {
			
			JTabbedPane pane = (JTabbedPane) event.getSource();

			List<String> logs = new ArrayList<String>();
			
			logs.add("tabChanged");
			
			logs.add(pane.getTitleAt(pane.getSelectedIndex()));
			
			writeLog(logs);
			
		}

	}
	
	// This is a call pointcut, so it fires at every call site of hasFocus however often the game
	// polls it; comparing with gameFocus reduces this to one line per change.
	@AfterReturning(pointcut = "call(boolean org.newdawn.slick.GameContainer.hasFocus())",
			returning = "hasFocus", argNames = "hasFocus")
	public void afterGameHasFocus(boolean hasFocus) {
		
		if(gameFocus != hasFocus) {
			
			gameFocus = hasFocus;
			
			List<String> logs = new ArrayList<String>();
			
			if(hasFocus) {
				
				logs.add("gameHasFocus");
				
			} else {
				
				logs.add("gameLostFocus");
				
			}
			
			writeLog(logs);
			
		}
		
	}
	
	@After(value = "execution(void inspect.Inspector.selectVertex(ContentVertex)) && args(vertex)",
	argNames = "vertex")
	public void afterSelectVertex(ContentVertex vertex) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("classSelected");
		
		logs.add(vertex.getType().getName());
		
		writeLog(logs);
		
	}

	@After(value = "execution(void inspect.gui.ObjectStagePanel.selectObjectVertex(ObjectVertex)) && args(vertex)",
			argNames = "vertex")
	public void afterSelectObjectVertex(ObjectVertex vertex) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("objectSelected");
		
		logs.add(vertex.getTargetObject().toString());
		
		writeLog(logs);
		
	}
	
	@After(value = "execution(void inspect.Inspector.showInheritanceLine(ContentVertex)) && args(vertex)",
			argNames = "vertex")
	public void afterShowInheritanceLine(ContentVertex vertex) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("inheritanceLine");
		
		logs.add(vertex.getType().getName());
		
		writeLog(logs);
		
	}
	
	@After(value = "execution(void inspect.Inspector.showWholeDiagram())",
			argNames = "")
	public void afterShowWholeDiagram() {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("wholeDiagram");
		
		writeLog(logs);
		
	}
	
	@After(value = "execution(void inspect.gui.actions.InspectAction.actionPerformed(..)) && this(action)",
			argNames = "action")
	public void afterInspectAction(InspectAction action) {
		
		// An ObjectVertex logs its target object's toString; any other vertex logs its type name.
		ClassVertex vertex = action.classVertex;
		
		List<String> logs = new ArrayList<String>();
		
		if(vertex instanceof ObjectVertex) {
			
			logs.add("inspectObject");
			
			logs.add(((ObjectVertex) vertex).getTargetObject().toString());
			
		} else {
			
			logs.add("inspectStatic");
			
			logs.add(vertex.getType().getName());
			
		}

		writeLog(logs);
		
	}
	
	// Runs before the invocation, so the call is logged even if the invoked operation then throws.
	@Before(value = "within(inspect.gui.OperationJPanel.InvokeAction) "
			+ "&& execution(void invokeWithParameters(List<Object>)) && this(action) && args(parameters)",
			argNames = "action,parameters") 
	public void beforeInvokeWithParameters(OperationJPanel.InvokeAction action, List<Object> parameters) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("operationCall");
		
		logs.add(action.op.toString());
		
		StringBuilder builder = new StringBuilder();
		
		// Each parameter is followed by a comma, so 3 and null give 3,null, while an empty list
		// gives an empty field.
		for(Object param : parameters) {
			
			builder.append(String.valueOf(param)).append(",");
			
		}
		
		logs.add(builder.toString());
		
		writeLog(logs);
		
	}
	
	@After(value = "execution(void inspect.gui.AttributeJPanel.setAttributeValue()) && this(panel)",
			argNames = "panel")
	public void afterSetAttributeValue(AttributeJPanel panel) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("attributeSet");
		
		logs.add(panel.getAttribute().toString());
		
		logs.add(String.valueOf(panel.getAttribute().getValue()));
		
		writeLog(logs);
		
	}
	
	@After(value = "within(inspect.Inspector.InstantiateClassAction) "
			+ "&& execution(void actionPerformed(ActionEvent)) && this(action)",
			argNames = "action")
	public void afterInstantiateClassAction(Inspector.InstantiateClassAction action) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("newObjectCreated");
		
		logs.add(action.constructor.toString());
		
		StringBuilder builder = new StringBuilder();
		
		// Same format as the operation parameters: each value followed by a comma.
		for(Object param : action.params) {
			builder.append(String.valueOf(param)).append(",");
		}
		
		logs.add(builder.toString());
		
		writeLog(logs);
		
	}
	
	// Fires only for addActor calls on the adapter made while mouseClicked is executing; when
	// newActor is null nothing is logged.
	@Before(value = "target(inspect.InspectableGameAdapter) && call(void inspect.InspectableGameAdapter.addActor(..)) "
			+ "&& cflow(execution(void inspect.InspectableGameAdapter.mouseClicked(int, int, int, int))) && this(adapter)",
			argNames = "adapter")
	public void beforeAddActor(InspectableGameAdapter adapter) {
		
		if(adapter.newActor != null) {
			
			Actor actor = adapter.newActor;
			
			List<String> logs = new ArrayList<String>();
			
			logs.add("newObjectPlaced");
			
			logs.add(actor.toString());
			
			// x and y are joined with no separator, so a position of 5 and 7 gives x=5y=7.
			logs.add("x=" + actor.getX() + "y=" + actor.getY());
			
			writeLog(logs);
			
		}
		
	}
	
	// Runs before mouseReleased's body, so movingObject and selectedActorObject are read as they
	// are when the button is released.
	@Before(value = "execution(void inspect.InspectableGameAdapter.mouseReleased(int, int, int)) && this(adapter)",
			argNames = "adapter")
	public void beforeMouseReleased(InspectableGameAdapter adapter) {
		
		if(adapter.movingObject) {
			
			List<String> logs = new ArrayList<String>();
			
			logs.add("objectMoved");
			
			logs.add(adapter.selectedActorObject.toString());
			
			// The position is added only when the selected object is an Actor, so other objects
			// log just their toString.
			if(adapter.selectedActorObject instanceof Actor) {
				
				logs.add("x=" + adapter.selectedActorObject.getX() + "y=" + adapter.selectedActorObject.getY());
				
			}
			
			writeLog(logs);
			
		}
		
	}

	// Fires on every assignment to paused; only a value different from gamePaused writes a line
	// and updates the stored state.
	@After(value = "set(private boolean aliens.game.AlienBreedGame.paused) && args(paused)",
			argNames = "paused")
	public void afterPausedSet(boolean paused) {
		
		List<String> logs = new ArrayList<String>();
		
		if(paused != gamePaused) {
			
			if(paused) {
				
				logs.add("gamePaused");
				
			} else {
				
				logs.add("gameRunning");
				
			}
			
			gamePaused = paused;
			
			writeLog(logs);
			
		}
		
	}
	
	@After(value = "execution(public void aliens.game.AlienBreedGame.enemyKilled(Enemy)) && args(enemy)",
			argNames = "enemy")
	public void afterEnemyKilled(Enemy enemy) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("enemyKilled");
		
		logs.add(enemy.toString());
		
		logs.add("x=" + enemy.getX() + "y=" + enemy.getY());
		
		writeLog(logs);
		
	}
	
	@Before(value = "execution(private void aliens.character.Player.die()) && this(player)",
			argNames = "player")
	public void beforePlayerDie(Player player) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("playerDied");
		
		logs.add("x=" + player.getX() + "y=" + player.getY());
		
		writeLog(logs);
		
	}
	
	// Matches removeActor calls made from code in aliens.item classes annotated Instanceable while
	// any update method is executing; this binds the calling item, so the position logged is the
	// item's own before removal.
	@Before(value = "call(void aliens.game.AlienBreedGame.removeActor(Actor)) "
			+ "&& cflow(execution(void *update(..))) && within((@Instanceable aliens.item.*)) && this(item)",
			argNames = "item")
	public void beforeItemPickedUp(Item item) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("itemPickedUp");
		
		logs.add(item.toString());
		
		logs.add("x=" + item.getX() + "y=" + item.getY());
		
		writeLog(logs);
		
	}
	
	@Before(value = "execution(void aliens.item.Door.open()) && this(door)",
			argNames = "door")
	public void beforeDoorOpen(Door door) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("doorsOpened");
		
		logs.add(door.toString());
		
		logs.add("x=" + door.getX() + "y=" + door.getY());
		
		writeLog(logs);
		
	}
	
	@Before(value = "execution(void scenario.model.Scenario.scenarioCompleted(..)) && this(scenario)",
			argNames = "scenario")
	public void beforeScenarioCompleted(Scenario scenario) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("scenarioCompleted");
		
		logs.add(scenario.getScenarioName());
		
		writeLog(logs);
		
	}
	
	// Only System.exit calls made from ScenarioApplication code trigger this. The exit line is
	// written, then the writer is flushed and closed. Status 0 deletes the property file and the
	// log file, so the next run starts with an empty area, while any other status keeps both.
	@Before(value = "call(void System.exit(int)) "
			+ "&& (within(scenario.ScenarioApplication) && args(exit))",
			argNames = "exit")
	public void beforeSystemExit(int exit) {
		
		List<String> logs = new ArrayList<String>();
		
		logs.add("exit");
		
		writeLog(logs);
		
		try {

			writer.flush();
			
			writer.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println("exit: " + exit);
		
		if(exit == 0){
			
			File propertyFile = new File(Scenario.PROPERTY_FILE_PATH);

			propertyFile.delete();
			
			logFile.delete();
			
		}
		
	}
	
}
