/*
 * Connects the AlienBreed game to the Unit Inspector. The game loop's mouse, key and render
 * callbacks select, move and place actors, and the Swing inspector is told about selections and
 * changes through invokeLater, so that work runs on the event dispatch thread. Game events such as
 * kills, pickups, moved or added objects, cleared or failed levels and player position become
 * InspectActionEvents. They go to whatever listener the inspector holds, which is fetched again
 * before each use. Selection state set from either side is read by render to draw highlights. A
 * 45-minute clock counted from the given start time drives the on-screen timer, the timeout action
 * and the final time bonus.
 */
package inspect;

import aliens.actor.Actor;
import aliens.character.Enemy;
import aliens.game.AlienBreedGame;
import aliens.item.Item;

import annotations.InDiagram;
import annotations.Moveable;

import diagramModel.ContentVertex;
import diagramModel.Model;
import diagramModel.ObjectVertex;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

import scenario.InspectActionEvent;
import scenario.InspectActionListener;
import scenario.model.InspectActionType;
import scenario.model.Scenario;

/**
 * {@link InspectableGame} implementation. Represents an application of the Unit Inspector into the AlienBreed game.
 * Handles application of scenarios from scenario stage into the game.
 * */
public class InspectableGameAdapter extends AlienBreedGame implements InspectableGame {
    
    /**
     * Time limit for the scenario game after which the time is up.
     * */
    private static final long TIME_LIMIT = 45*60*1000;
    
    /**
     * The start time.
     * */
    private final Date startTime;
    
    /**
     * Remaining time when the game was finished, in ms. Serves for game score conversion.
     * */
    private long finalTime = 0;
    
    /**
     * {@link Inspector} instance.
     * */
    private final Inspector inspector;
    
    /**
     * Currently running scenario.
     * */
    private Scenario runningScenario;
    
    /**
     * Game container of slick.
     * */
    private GameContainer container;
    
    /**
     * Currently selected object actor.
     * */
    private Actor selectedActorObject;
    
    /**
     * Currently selected class actor.
     * */
    private Class selectedActorClass;
    
    /**
     * New actor added to the game.
     * */
    private Actor newActor;
    
    /**
     * Clicked actors on the game.
     * */
    private List<Actor> clickedActors;
    
    /**
     * Highlight all inspectable actors.
     * */
    private boolean highlightAllInspectable = false;
    
    /**
     * Show names of the highlighted instances.
     * */
    private boolean showNames = false;
    
    /**
     * Current mode of the alien breed. Communicates with inspect stage by this listener.
     * */
    private InspectActionListener actionListener;

    /**
     * Allow move object by mouse over the game.
     * */
    private boolean allowMoveObject = false;
    
    /**
     * If an object in the game is being moved.
     * */
    private boolean movingObject = false;
    
    /**
     * True if the level has been cleared.
     * */
    private boolean levelCleared = false;
    
    /**
     * True if a level has been failed.
     * */
    private boolean levelFailed = false;
    
    /**
     * True if the doors are opened but the tasks was not completed.
     * */
    private boolean jobNotCompleted = false;
    
    /**
     * Set to true after time is up.
     * */
    private boolean gameTimedOut = false;
    
    /**
     * Action to be run if the time is up.
     * */
    private Runnable timeoutAction;
    
    /**
     * Reload of a failed level, handed by its timer to the game loop, which runs it in update.
     * */
    private volatile TimerTask levelReload;
    
    /**
     * Constructor.
     * 
     * @param game the game
     * @param scenario running scenario
     * @param mapSource the map
     * @param timeoutAction action to be executed after the time is up
     * @param startTime the start time of the game
     * @param score the score from the scenario
     * 
     * */
    public InspectableGameAdapter(final AlienBreedGame game, final Scenario scenario,
        final String mapSource, final Runnable timeoutAction, final Date startTime, final int score) {
        // The base game loads the map. The inspector singleton then builds its panel around this
        // adapter, and the scenario's score is added to the base score so it carries into this
        // run.
        super(mapSource);
        this.runningScenario = scenario;
        this.clickedActors = new ArrayList<Actor>();
        this.inspector = Inspector.getInstance();
        this.inspector.createInspectorPanel(this);
        this.startTime = startTime;
        this.timeoutAction = timeoutAction;
        this.addScore(score);
    }

    @Override
    public void setHighlightedClass(ContentVertex vertex) {
        // Only classes that the model reports as annotated with InDiagram are highlighted; picking
        // any other vertex clears the class highlight, so render draws no red boxes.
        if(Model.getInstance().isAnnotatedWith(vertex, InDiagram.class)) {
            this.selectedActorClass = vertex.getType();
        }
        else {
            this.selectedActorClass = null;
        }
    }

    @Override
    public void setHighlightedObject(ObjectVertex vertex) {
        // Objects that are not actors cannot be outlined on the map, so they clear the object
        // highlight rather than leaving an earlier one in place.
        if (vertex != null && vertex.getTargetObject() instanceof Actor) {
            this.selectedActorObject = (Actor)vertex.getTargetObject();
        }
        else {
            this.selectedActorObject = null;
        }
    }

    @Override
    public Set<Object> getObjectsOfType(Class clazz) {
        // Filters the current inspectable objects by assignability, so a superclass matches
        // instances of all its subclasses; the result is empty while a level is cleared or failed.
        Set objects = new HashSet<Object>();
                
        Iterator iterator = this.getInspectableObjects().iterator();
        
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (clazz.isAssignableFrom(o.getClass())) {
                objects.add(o);
            }
        }
        
        return objects;
    }

    @Override
    public void placeInstanceableObject(Object object) {
        // The actor is not added to the game yet. It follows the mouse in render until a left
        // click in mouseClicked places it, or until Escape in update drops it.
        this.newActor = (Actor)object;
    }


    @Override
    public void init(GameContainer container) throws SlickException {
        // The container is kept for the mouse position and screen size in render, and for
        // reloading the level after a failure.
        super.init(container);
        this.container = container;
    }
    
    public void refreshInspectWindow() {
        // Called from the game loop, so the refresh is queued onto the Swing thread.
        SwingUtilities.invokeLater(this.inspector::refreshInspectWindow);
    }


    private void selectActorClass(Actor actor) {
        if(actor.getClass().getAnnotation(InDiagram.class) != null) {
           //pause game
            this.pause();
            this.selectedActorClass = actor.getClass();
            SwingUtilities.invokeLater(() -> this.inspector.selectVertex(actor.getClass()));
        }
    }
    
    private void selectActorObject(Actor actor) {
        // Only InDiagram actors can be selected. Selecting pauses the game and also sets the
        // class, so render draws the green box around this actor and red boxes around every
        // instance of its class.
        if(actor.getClass().getAnnotation(InDiagram.class) != null) {
           //pause game
            this.pause();
            this.selectedActorObject = actor;
            this.selectedActorClass = actor.getClass();
            SwingUtilities.invokeLater(() -> this.inspector.selectObjectVertex(actor));
        }
    }

    private void deselectActor() {
        // Clearing both fields stops render from drawing the green and red selection boxes.
        this.selectedActorObject = null;
        this.selectedActorClass = null;
        SwingUtilities.invokeLater(this.inspector::deselectVertex);
    }

    public void allowMoveObjects(boolean move) {
        // Gates mousePressed and mouseDragged; while false, clicks neither select nor move actors.
        allowMoveObject = move;
    }


    @Override
    public void mouseDragged(int oldx, int oldy, int newx, int newy) {
        // Subtracting the scroll offset turns screen coordinates into world coordinates, so the
        // actor's top-left corner follows the cursor. Only Moveable classes move. movingObject
        // lets mouseReleased report the move and stops mousePressed from selecting again mid-drag.
        if (this.allowMoveObject && this.selectedActorObject != null) {
            if (this.selectedActorObject.getClass().getAnnotation(Moveable.class) != null) {
                this.selectedActorObject.setX(newx - getXOffset());
                this.selectedActorObject.setY(newy - getYOffset());
                SwingUtilities.invokeLater(this.inspector::refreshInspectWindow);
                this.movingObject = true;
            }
        }
    }

    @Override
    public void mouseReleased(int button, int x, int y) {
       // Reports one OBJECT_MOVED event per drag rather than per dragged pixel; a release without
       // a drag reports nothing.
       super.mouseReleased(button, x, y);
        if (this.movingObject) {
            this.movingObject = false;
            this.actionListener = this.inspector.getInspectActionListener();
            if(this.actionListener != null && this.selectedActorObject != null) {
                this.actionListener.handleInspectAction(
                        new InspectActionEvent(this.selectedActorObject.getClass(),
                        InspectActionType.OBJECT_MOVED));
            }
        }
    }

    
    @Override
    public void mousePressed(int button, int x, int y) {
        if (this.allowMoveObject) {
            // A left press selects the actor under the cursor. With overlapping actors the one
            // with the nearest center wins, and a press on empty space deselects. Clearing the
            // list keeps it empty between presses.
            if (button == Input.MOUSE_LEFT_BUTTON && !this.movingObject) {
                this.collectActorsOnCoordinates(x - getXOffset(), y - getYOffset());
                
                if(!clickedActors.isEmpty()) {
                    if(clickedActors.size() > 1) {
                        this.selectActorObject(this.getNearestActor(x - getXOffset(), y - getYOffset()));
                    }
                    else {
                        this.selectActorObject(clickedActors.get(0));
                    }
                    clickedActors.clear();
                }
                else {
                    this.deselectActor();
                }
            }
        }
    }

    @Override
    public void mouseClicked(int button, int x, int y, int clickCount) {
        // Render draws the preview with its bottom-right corner at the cursor, so placement
        // subtracts width and height the same way, then the scroll offset. Example: cursor (300,
        // 200), a 32×32 actor and offsets (−100, 0) give world position (368, 168). newActor is
        // cleared afterwards so the next click does not place it again.
        if(button == Input.MOUSE_LEFT_BUTTON && this.newActor != null) {
            this.newActor.setX(x - this.newActor.getWidth() - this.getXOffset());
            this.newActor.setY(y - this.newActor.getHeight() - this.getYOffset());
            this.addActor(newActor);
            this.actionListener = this.inspector.getInspectActionListener();
            if(actionListener != null) {
                this.actionListener.handleInspectAction(new InspectActionEvent(this.newActor.getClass(),
                        InspectActionType.NEW_OBJECT_ADDED));
            }
            this.selectActorObject(newActor);
            this.newActor = null;
        }
    }
    
    private void collectActorsOnCoordinates(int x, int y) {
        // The inequalities are strict, so a click exactly on an edge does not hit that actor. The
        // player is tested separately with the same box test.
        clickedActors.clear();
        for(Actor actor : this.getActors()) {
            if(x > actor.getX() && x < actor.getX() + actor.getWidth() &&
                    y > actor.getY() && y < actor.getY() + actor.getHeight()) {
                clickedActors.add(actor);
            }
        }
        
        if(x > getPlayer().getX() && x < getPlayer().getX() + getPlayer().getWidth() &&
                    y > getPlayer().getY() && y < getPlayer().getY() + getPlayer().getHeight()) {
                clickedActors.add(this.getPlayer());
            }
    }
    
    private Actor getNearestActor(int x, int y) {
        // Measures from the click to each hit actor's center, truncated to int. Example: an actor
        // at (10, 10) sized 20×20 has center (20, 20), and a click at (12, 12) gives hypot(8, 8) ≈
        // 11.3. On a tie the earlier actor is kept. The result is null only for an empty list,
        // which mousePressed rules out.
        double distanceFromCenter = Double.MAX_VALUE;
        Actor nearestActor = null;
        
        for(Actor actor : this.clickedActors) {
            int centerX = (int)(actor.getX() + (actor.getWidth() / 2));
            int centerY = (int)(actor.getY() + (actor.getHeight() / 2));
            
            double tempDistance = Math.hypot(centerX - x, centerY - y);
            if(tempDistance < distanceFromCenter) {
                distanceFromCenter = tempDistance;
                nearestActor = actor;
            }
        }
        
        return nearestActor;
    }
    

    @Override
    public Collection<Object> getInspectableObjects() {
        // After a level is cleared or failed this stays empty, so the inspector and render see no
        // objects until reinit resets the flags. Otherwise the player and this adapter itself are
        // included along with the InDiagram actors.
        Collection inspectableObjects = new HashSet<Object>();
        Model model = Model.getInstance();
        
        if(!this.levelCleared && !this.levelFailed) {
            for(Object object : this.getActors()) {
                if(model.isAnnotatedWith(object.getClass(), InDiagram.class)) {
                    inspectableObjects.add(object);
                }
            }
        
            inspectableObjects.add(this.getPlayer());
        
            inspectableObjects.add(this);
        }
        
        return inspectableObjects;
    }

    @Override
    public BufferedImage getObjectImage(Object object) {
        if(object instanceof Actor) {
            Actor actor = (Actor)object;
            // Reads the whole classpath resource behind the current frame and crops its top-left
            // region to the frame's width and height. Returns null on IOException or for
            // non-actors.
            Image image = actor.getCurrentAnimation().getCurrentFrame();
            
            int width = image.getWidth();
            int height = image.getHeight();
            
            BufferedImage img = null;
            try {
                // turn the resource reference into a classpath path
                String path = image.getResourceReference().replace("resources", "");
                
                img = ImageIO.read(this.getClass().getClassLoader().
                        getResource(path));
                
                img = img.getSubimage(0, 0, width, height);
            }
            catch (IOException ex) {
                Logger.getLogger(InspectableGameAdapter.class.getName()).
                        log(Level.SEVERE, null, ex);
            }
            
            return img;
        }
        
        return null;
    }

    
     @Override
    public void addActor(Actor actor) {
        // Both hooks queue an object stage update on the Swing thread, so the inspector's object
        // list follows actors that the game or placement adds or removes.
        super.addActor(actor);
        this.newActorAdded();
    }
    
    @Override
    public void removeActor(Actor actor) {
        super.removeActor(actor);
        this.actorRemoved();
    }
    
    
    private void newActorAdded() {
        SwingUtilities.invokeLater(this.inspector::updateObjectStage);
    }

    
    private void actorRemoved() {
        SwingUtilities.invokeLater(this.inspector::updateObjectStage);
    }
    
    @Override
    public void levelExitReached() {
        // The level is cleared only when the scenario task is done and no not-completed popup is
        // showing. Otherwise jobNotCompleted makes render show the popup for 2000 ms, and further
        // exits reached during that window start no new timer.
        if(!this.jobNotCompleted && this.runningScenario.isTaskCompleted()) { 
            super.levelCleared();
            this.deselectActor();
            this.levelCleared = true;
            this.actionListener = this.inspector.getInspectActionListener();
            if(this.actionListener != null) {
                this.actionListener.handleInspectAction(
                        new InspectActionEvent(this, InspectActionType.LEVEL_CLEARED));
            }
        }
        else if (!this.jobNotCompleted) {
            this.jobNotCompleted = true;
            final Timer timer = new Timer();
            // Runs on the Timer thread, not the game loop; one timer at a time, ended after its task.
            timer.schedule(new TimerTask() {
               @Override
               public void run() {
                   jobNotCompleted = false;
                   timer.cancel();
               }
            }, 2000);    
        }
    }

    @Override
    public void levelFailed() {
        // In the reload task, levelFailed is set true first, which empties the inspectable
        // objects. super.init then reloads the map, and reinit sets the flags back to false.
        super.levelFailed();
        final Timer timer = new Timer();
        // After a 2000 ms delay the game loop (update) drops the selection, blocks inspection,
        // notifies, then reloads the map.
        final TimerTask reload = new TimerTask() {
            @Override
            public void run() {
                deselectActor();
                levelFailed = true;
                actionListener = inspector.getInspectActionListener();
                if(actionListener != null) {
                    actionListener.handleInspectAction(
                            new InspectActionEvent(InspectableGameAdapter.this, InspectActionType.LEVEL_FAILED));  
                }
                try {
                    // reload the level
                    InspectableGameAdapter.super.init(container);
                    reinit(runningScenario);
                }
                catch (SlickException ex) {
                    Logger.getLogger(InspectableGameAdapter.class.getName()).
                            log(Level.SEVERE, null, ex);
                }
            }
        };
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                levelReload = reload;
                timer.cancel();
            }
        }, 2000);
        
    }
    
    public void reinit(Scenario scenario) {
        // Resets per-level state after the map reload. Clearing levelCleared and levelFailed makes
        // getInspectableObjects return objects again.
        this.runningScenario = scenario;
        this.clickedActors = new ArrayList<Actor>();
        this.levelCleared = false;
        this.levelFailed = false;
        this.jobNotCompleted = false;
    }
    
    @Override
    public void enemyKilled(Enemy enemy) {
        // Reports the class of the killed enemy rather than the instance, so scenario handling
        // works by type.
        this.actionListener = this.inspector.getInspectActionListener();
        if(this.actionListener != null) {
            this.actionListener.handleInspectAction(
                    new InspectActionEvent(enemy.getClass(),
                        InspectActionType.ENEMY_KILLED));
        }
    }

    @Override
    public void itemPickedUp(Item item) {
        // Like enemyKilled, this passes only the item's class.
        this.actionListener = this.inspector.getInspectActionListener();
        if(this.actionListener != null) {
            this.actionListener.handleInspectAction(
                    new InspectActionEvent(item.getClass(),
                        InspectActionType.ITEM_PICKUP));
        }
    }
    

    @Override
    public void update(GameContainer gc, int delta) throws SlickException {
        // a failed level whose delay is over is reloaded here, so the game loop never races it
        final TimerTask reload = levelReload;
        // The volatile is read once and cleared before the task runs, so a handed-off reload runs
        // exactly once.
        if (reload != null) {
            levelReload = null;
            reload.run();
        }
        super.update(gc, delta);
        
        // toggle highlighting of inspectable objects
        if(gc.getInput().isKeyPressed(Input.KEY_A)) {
            // A toggles both the box highlighting and the name labels together.
            highlightAllInspectable(!highlightAllInspectable);
        }
        
        // drop the actor waiting to be placed
        if(gc.getInput().isKeyPressed(Input.KEY_ESCAPE)) {
            this.newActor = null;
        }
        
        // The inspector is refreshed each frame while an actor is selected and the game is
        // running.
        if (selectedActorObject != null && !this.isPaused()) {
            this.refreshInspectWindow();
        }
        
        this.actionListener = this.inspector.getInspectActionListener();
        
        // While the listener asks for the player position, it receives the player's bounding box
        // every frame; the int casts truncate fractional positions.
        if(this.actionListener != null && this.actionListener.getActionType() == InspectActionType.PLAYER_POSITION) {
            Rectangle r = new Rectangle((int)this.getPlayer().getX(),(int) this.getPlayer().getY(),
                    this.getPlayer().getWidth(), this.getPlayer().getHeight());
            this.actionListener.handleInspectAction(
                    new InspectActionEvent(r,
                        InspectActionType.PLAYER_POSITION));
        }
    }
    
    public void highlightAllInspectable(boolean highlight) {
        this.highlightAllInspectable = highlight;
        this.showNames = highlight;
    }
    
    
    
    
    @Override
    public void render(GameContainer gc, Graphics graphics) throws SlickException {
        // Drawing between the two translate calls is in world coordinates, so boxes line up with
        // scrolled actors. The placement preview, popup and timer come after it, in screen
        // coordinates.
        super.render(gc, graphics);
        
        graphics.translate(this.getXOffset(), this.getYOffset());
        
        if(this.highlightAllInspectable) {
            for(Object object : this.getInspectableObjects()) {
                if(object instanceof Actor) {
                    Actor actor = (Actor)object;
                    graphics.drawRect(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
                }
            }
        }
        
        if(this.showNames) {
            for(Object object : this.getInspectableObjects()) {
                if(object instanceof Actor) {
                    Actor actor = (Actor)object;
                    graphics.drawString(actor.getClass().getSimpleName(), actor.getX(),
                    actor.getY() - 20);
                }
            }
        }
        
        if (this.selectedActorClass != null) {
            for(Object object : this.getObjectsOfType(this.selectedActorClass)) {
                if(object instanceof Actor) {
                    Actor actor = (Actor)object;
                    graphics.setColor(Color.red);
                    graphics.setLineWidth(3);
                    graphics.drawRect(actor.getX()-4, actor.getY()-4, actor.getWidth()+7, actor.getHeight()+7);
                    graphics.setLineWidth(1);
                }
            }
        }
        
        if(this.selectedActorObject != null) {
            graphics.setColor(Color.green);
            graphics.setLineWidth(3);
            graphics.drawRect(this.selectedActorObject.getX()-1, this.selectedActorObject.getY()-1,
              this.selectedActorObject.getWidth()+1, this.selectedActorObject.getHeight()+1);
            graphics.setLineWidth(1);
        }
        
        // In debug mode only, this draws the listener's required source, cast to a Rectangle.
        if(this.getDebug() && this.actionListener != null && this.actionListener.getActionType() == InspectActionType.PLAYER_POSITION) {
            graphics.setColor(Color.pink);
            graphics.setLineWidth(5);
            
            Rectangle r = (Rectangle)this.actionListener.getRequiredSource();
            graphics.drawRect(r.x, r.y, r.width, r.height);
        }
        
        graphics.translate(-this.getXOffset(), -this.getYOffset());
    
        if (this.newActor != null) {
            Input input = this.container.getInput();
            int mouseX = input.getMouseX();
            int mouseY = input.getMouseY();
            
            this.newActor.getCurrentAnimation().draw(mouseX - this.newActor.getWidth(),
                mouseY - this.newActor.getHeight());
            graphics.setColor(Color.yellow);
            graphics.setLineWidth(3);
            graphics.drawRect(mouseX - this.newActor.getWidth() - 2,
            mouseY - this.newActor.getHeight() - 2, this.newActor.getWidth() + 2,
            this.newActor.getHeight() + 2);
            graphics.setLineWidth(1);
        }
        
        if(jobNotCompleted) {
            try {
                // While shown, the popup image is loaded each frame and centered on the screen.
                Image image = new Image("images/popup_level_not_completed.png");
                graphics.drawImage(image, this.container.getWidth()/2 - image.getWidth()/2, 
                        this.container.getHeight()/2 - image.getHeight()/2);
            }
            catch (SlickException ex) {
                Logger.getLogger(InspectableGameAdapter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // The final score adds one point per 100 ms left. Example: 300,000 ms remaining gives a
        // time bonus of 3000, so a game score of 1500 shows a final score of 4500.
        if(this.gameCompleted) {
            graphics.setColor(Color.white);
            int xCenter = this.container.getWidth()/2;
            int yCenter = this.container.getHeight()/2;
            graphics.drawString("CONGRATULATIONS! ", xCenter - 50, yCenter - 30);
            graphics.drawString("Game score = " + this.getScore() + " Time bonus = " + this.finalTime/100, 
                    xCenter - 100, yCenter);
            graphics.setColor(Color.red);
            graphics.drawString("YOUR FINAL SCORE: " + (this.getScore() + this.finalTime/100),
                    xCenter - 60, yCenter + 30);
        }
        else {
           // The timer turns red under 10 minutes (600,000 ms). Example: 125,000 ms remaining
           // formats as 02:05. Because render calls getRemainingMillis each frame, the timeout
           // action fires from here.
           if(this.getRemainingMillis() < 10*60*1000) {
                graphics.setColor(Color.red);
            }
            else {
                graphics.setColor(Color.white);
            }
            
            if (this.getRemainingMillis() > 0) {
                // the remaining time is a duration, so no time zone offset may shift it
                SimpleDateFormat clock = new SimpleDateFormat("mm:ss");
                clock.setTimeZone(TimeZone.getTimeZone("UTC"));
                graphics.drawString("TIME: " + clock.format(new Date(this.getRemainingMillis())) ,
                        460, 10);
            }
            else {
                graphics.drawString("TIME IS UP!", 460, 10);
            }
        }
    }
    
    public long getRemainingMillis() {
        // Counts from the given startTime, not from construction. Example: a start 40 minutes ago
        // gives 2,700,000 − 2,400,000 = 300,000 ms. Once the value is negative, the timeout action
        // runs once, guarded by gameTimedOut.
        final long remainingMillis = TIME_LIMIT - (System.currentTimeMillis() - startTime.getTime());
        if(!gameTimedOut && remainingMillis < 0) {
           gameTimedOut = true;
           if (this.timeoutAction != null) {
                this.timeoutAction.run();            
            }           
        }
        return remainingMillis;
    }
    
     @Override
    public void gameCompleted(boolean printScore) {
        // The remaining time is frozen at completion, so the bonus shown in render stops changing.
        super.gameCompleted(printScore);
        this.finalTime = this.getRemainingMillis();
    }
}
