/*
 * Runs one level on a Slick BasicGame. init loads a Tiled map, asks the actor factory for one
 * actor per map object and registers it. update advances every actor and then the player unless
 * the level is cleared, failed or paused. render draws the map and actors shifted so the player
 * stays centred, then the HUD and popups. The class also serves as the tile map for Slick
 * pathfinding, where the "walls" layer and everything outside the map count as blocked.
 * setActorFactory must be called before init.
 */
package aliens.game;

import aliens.actor.Actor;
import aliens.character.Alien;
import aliens.character.Enemy;
import aliens.character.Player;
import aliens.item.Item;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Show;

import java.util.ArrayList;
import java.util.List;

import org.newdawn.slick.Animation;
import org.newdawn.slick.BasicGame;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.tiled.TiledMap;
import org.newdawn.slick.util.pathfinding.Path;
import org.newdawn.slick.util.pathfinding.PathFindingContext;
import org.newdawn.slick.util.pathfinding.TileBasedMap;

@Inspectable @InDiagram
public class AlienBreedGame extends BasicGame implements TileBasedMap {
    private static final boolean DEBUG = false;
    
    private GameContainer container;
    
    private TiledMap map;
    /**
     * Holds every actor except the player, which is kept only in the player field.
     */
    private List<Actor> actors;
    private List<Enemy> enemies; // enemies are also kept in the actors list
    private Player player;
    
    private ActorFactory actorFactory;
    
    private boolean debug = DEBUG;
    @Show private boolean paused;
    
    private String mapSource;
    private boolean levelCleared, levelFailed;
    /**
     * While true, the paused text and the level-done popup are not drawn.
     */
    protected boolean gameCompleted;
    
    @Show private int score;
    
    public AlienBreedGame() {
        // The default level map, loaded later by init.
        this("maps/alien_breed_level_01_norm.tmx");
    }
    
    public AlienBreedGame(String mapSource) {
        super("Alien Breed");
  
        paused = false;
        levelCleared = false;
        levelFailed = false;
        gameCompleted = false;
        score = 0;
        
        this.mapSource = mapSource;
    }
    
    public void setActorFactory(ActorFactory actorFactory) {
        this.actorFactory = actorFactory;
    }
    
    public GameContainer getContainer() {
        return container;
    }
    
    public TiledMap getMap() { return map; }

    public boolean isWall(int x, int y) {
        // Out-of-map tiles count as walls, so callers such as pathfinding never read outside the
        // map.
        if (x < 0 || y < 0 || x >= map.getWidth() || y >= map.getHeight()) {
            return true;
        }
        // Any nonzero tile id on the layer named "walls" is a wall; the layer index is looked up
        // by name on each call.
        return map.getTileId(x, y, map.getLayerIndex("walls")) != 0;
    }
    
    public void removeWall(int x, int y) {
        // Clearing the tile makes isWall report false for it from then on.
        map.setTileId(x, y, map.getLayerIndex("walls"), 0);
    }
    
    public Player getPlayer() { return player; }
    public List<Actor> getActors() { return actors; }
    public List<Enemy> getEnemies() { return enemies; }
    
    @Show
    public boolean isPaused() { return paused; }

    @Show 
    public void pause() {
        paused = true; 
    }
    
    public void gameCompleted(boolean printScore) {
        // Stores the given flag as it is, so passing false shows the overlays again.
        gameCompleted = printScore;
    }
    
    public void addActor(Actor element) {
        // Every actor gets the game reference, including the player.
        element.setGame(this);
        
        if (element instanceof Player) {
            // A second player replaces the first, and the player is never put in actors, so the
            // actor loops never update or draw it twice.
            this.player = (Player) element;            
        } else {
            this.actors.add(element);
            if (element instanceof Enemy) {
                enemies.add((Enemy) element);
            }
        }
    }
    
    public void removeActor(Actor element) {
        // Only the lists change; passing the player leaves the player field as it is.
        actors.remove(element);
        if (element instanceof Enemy) {
            enemies.remove(element);
        }
    }
    
    @Override
    public void init(GameContainer container) throws SlickException {
        this.container = container;
        // Fresh lists on each init, so objects from an earlier map do not carry over.
        actors = new ArrayList<>();
        enemies = new ArrayList<>();

        map = new TiledMap(mapSource);
        
        for (int group = 0; group < map.getObjectGroupCount(); group++) {
            for (int object = 0; object < map.getObjectCount(group); object++) {
                String objectType = map.getObjectType(group, object);
                
                // If the factory throws for a type, init stops and the level does not start.
                Actor element = actorFactory.create(objectType);
                element.setX(map.getObjectX(group, object));
                element.setY(map.getObjectY(group, object));
                // The map needs a player object, since update and render use the player without a
                // null check.
                addActor(element);
            }
        }
        
        // keep rendering even when the window has lost focus
        container.setAlwaysRender(true);

        // Reset so a re-initialised level starts unpaused and running.
        levelFailed = false;
        paused = false;
        levelCleared = false;
        
        // Prints null when the property is not set.
        System.out.println("org.lwjgl.opengl.Display.allowSoftwareOpenGL=" + System.getProperty("org.lwjgl.opengl.Display.allowSoftwareOpenGL"));
    }

    @Override
    public void update(GameContainer container, int delta) throws SlickException {
        boolean hasFocus = container.hasFocus();
        // Losing focus pauses the game; getting focus back does not resume it, so P is needed.
        if (!hasFocus) {
            paused = true;
        }
        
        // copy to avoid synchronization issues
        new ArrayList<>(actors).forEach(actor -> {
            // Checked for each actor, so if one update fails or clears the level, the rest of that
            // frame's actors are skipped.
            if (!levelCleared && !levelFailed && !paused) {
                actor.update(delta);
            }
        });

        if (!levelCleared && !levelFailed) {
            if (!paused) {
                // The player moves after all other actors in the same frame.
                player.update(delta);
            }
            
            // pause/resume
            if (container.getInput().isKeyPressed(Input.KEY_P)) {
                paused = !paused;
            }
        }
    }
    
    @Show
    public void addScore(int score) {
        this.score += score;
    }

    @Show
    public int getScore() {
        return score;
    }
    
    @Override
    public void render(GameContainer container, Graphics graphics) throws SlickException {
        // Shifts the view so the player's map position lands on the centred screen spot from getPX
        // and getPY.
        graphics.translate(getXOffset(), getYOffset());
        
        map.render(0, 0);
        
        // render everything else only if it's alive
        if (!levelFailed && !levelCleared) {
            // render actors
            for (Actor actor : actors) {
                Animation animation = actor.getCurrentAnimation();
                animation.draw(actor.getX(), actor.getY());
            }
        }
        
        if (debug) {
            renderDebugGraphicsMap(graphics);
        }
        
        // Undoing the shift lets the player and HUD be drawn in screen coordinates.
        graphics.translate(-getXOffset(), -getYOffset());
        
        player.getCurrentAnimation().draw(getPX(), getPY());

        // statistics
        graphics.setColor(Color.white);
        graphics.drawString("Energy: " + player.getEnergy(), 100, 10);
        graphics.drawString("Ammo: " + player.getAmmo(), 220, 10);
        graphics.drawString("Keys: " + player.getKeys(), 340, 10);
        // In windows narrower than 800 px, the score moves to a second row so it stays on screen.
        if (container.getWidth() < 800) {
            graphics.drawString("SCORE: " + score, 460, 30);
        } else {
            graphics.drawString("SCORE: " + score, 640, 10);
        }
        
        if (paused && !gameCompleted) {
            graphics.drawString("PAUSED", getPX(), getPY());
            graphics.drawString("Press P to continue.", getPX() - 60, getPY() + 20);
        }
        
        if (levelCleared && !gameCompleted) {
            // The popup image is loaded again on every frame while it shows.
            Image popup = new Image("images/popup_level_done.png");
            graphics.drawImage(popup, container.getWidth() / 2 - popup.getWidth() / 2, container.getHeight() / 2 - popup.getHeight() / 2);
        }
        
        if (levelFailed) { 
            Image popup = new Image("images/popup_level_failed.png");
            graphics.drawImage(popup, container.getWidth() / 2 - popup.getWidth() / 2, container.getHeight() / 2 - popup.getHeight() / 2);
        }
    }

    protected int getXOffset() {
        // With an 800 px container and a 32 px player, getPX is 384; a player at x 1000 gives an
        // offset of -616, so map x 1000 is drawn at screen x 384.
        return getPX() - (int)player.getX();
    }
    
    protected int getYOffset() {
        return getPY() - (int)player.getY();
    }
    
    protected int getPX() {
        // Left edge that centres the player horizontally; integer division rounds down.
        return (container.getWidth() - player.getWidth()) / 2;
    }

    protected int getPY() {
        return (container.getHeight() - player.getHeight()) / 2;
    }
    
    /**
     * Called while the view is still shifted, so map pixel coordinates line up. Walls are drawn
     * green, actor bounds white and alien path steps yellow.
     */
    private void renderDebugGraphicsMap(Graphics graphics) {
        graphics.setColor(Color.green);
        int width = map.getWidth();
        int height = map.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (isWall(x, y)) {
                    graphics.fillRect(x * map.getTileWidth(), y * map.getTileHeight(), map.getTileWidth(), map.getTileHeight());
                }
            }
        }
        
        // player
        graphics.setColor(Color.white);
        graphics.drawRect(
            player.getX(), 
            player.getY(), 
            player.getWidth(), 
            player.getHeight()
        );
        
        // entities
        for (Actor actor : actors) {
            graphics.drawRect(
                actor.getX(), 
                actor.getY(), 
                actor.getWidth(), 
                actor.getHeight()
            );
        }
        
        // debug paths
        graphics.setColor(Color.yellow);
        for (Actor actor : actors) {
            if (actor instanceof Alien) {
                Alien alien = (Alien) actor;
                Path path = alien.getPath();
                if (path != null) {
                    for (int i = 0; i < path.getLength(); i++) {
                        Path.Step step = path.getStep(i);
                        // Path steps are tile coordinates, scaled by the tile size into pixels.
                        graphics.fillRect(step.getX() * map.getTileWidth(), step.getY() * map.getTileHeight(), map.getTileWidth(), map.getTileHeight());
                    }
                }
            }
        }
    }
    
    private void renderDebugGraphicsPlayer(Graphics graphics) {
        // player
        graphics.setColor(Color.green);
        int px = getPX();
        int py = getPY();
        graphics.drawRect(px + 3, py + 3, player.getWidth() - 6, player.getHeight() - 6);
        
        // middle hor line
        graphics.drawLine(0, container.getHeight() / 2, container.getWidth(), container.getHeight() / 2);
        // middle ver line
        graphics.drawLine(container.getWidth() / 2, 0, container.getWidth() / 2, container.getHeight());
        
        graphics.setColor(Color.red);
        
        // left
        int sl = player.getSpaceLeft();
        // The red lines mark the free space reported around the player, inset by 3 px like the
        // green rectangle.
        graphics.drawLine(px - sl + 3, 0, px - sl + 3, container.getHeight());
        // right
        int sr = player.getSpaceRight();
        graphics.drawLine(px + player.getWidth() + sr - 3, 0, px + player.getWidth() + sr - 3, container.getHeight());
        // up
        int su = player.getSpaceUp();
        graphics.drawLine(0, py - su + 3, container.getWidth(), py - su + 3);
        // down
        int sd = player.getSpaceDown();
        graphics.drawLine(0, py + player.getHeight() + sd - 3, container.getWidth(), py + player.getHeight() + sd - 3);
    }

    @Override
    public int getWidthInTiles() {
        return map.getWidth();
    }

    @Override
    public int getHeightInTiles() {
        return map.getHeight();
    }

    @Override
    public void pathFinderVisited(int x, int y) {
    }

    @Override
    public boolean blocked(PathFindingContext context, int tx, int ty) {
        // A tile is blocked if it or its right, lower or lower-right neighbour is a wall. This
        // tests a 2x2 tile footprint anchored at (tx, ty).
        return isWall(tx, ty) || isWall(tx + 1, ty) || isWall(tx, ty + 1) || isWall(tx + 1, ty + 1);
    }

    @Override
    public float getCost(PathFindingContext context, int tx, int ty) {
        // Every step costs the same, so paths minimise the number of tiles.
        return 1.0f;
    }

    public void levelExitReached() {
    }

    public void levelFailed() {
        levelFailed = true;
    }

    public void setMap(String mapName) {
        this.mapSource = mapName;
    }

    public void enemyKilled(Enemy enemy) {
    }
    
    public void itemPickedUp(Item item) {
        
    }

    public boolean getDebug() {
        return debug;
    }

    public void levelCleared() {
        // Pausing as well stops the actor updates right away; the flag also stops update from
        // reading P.
        levelCleared = true;
        pause();
    }

    
}
