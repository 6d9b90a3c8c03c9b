package aliens.actor;

import aliens.game.AlienBreedGame;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Show;

import java.util.Map;

import org.newdawn.slick.Animation;
import org.newdawn.slick.tiled.TiledMap;

/**
 * Anything that lives on the map: a position, an animation and an update every frame.
 */
@Inspectable @InDiagram
public abstract class Actor {

    protected AlienBreedGame game;

    /** Position on the map in pixels. */
    @Show private float x;
    /** Position on the map in pixels. */
    @Show private float y;

    private Animation currentAnimation;
    private Map<Direction, Animation> directedAnimations;

    public void setGame(AlienBreedGame game) {
        this.game = game;
    }

    /** Left edge on the map in pixels. */
    @Show
    public float getX() {
        return x;
    }

    /** Top edge on the map in pixels. */
    @Show
    public float getY() {
        return y;
    }

    /** Moves the left edge to x. */
    @Show
    public void setX(float x) {
        this.x = x;
    }

    /** Moves the top edge to y. */
    @Show
    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return currentAnimation.getWidth();
    }

    public int getHeight() {
        return currentAnimation.getHeight();
    }

    /**
     * Called by the game every frame while it runs; delta is the frame time in ms.
     */
    public abstract void update(int delta);

    public Animation getCurrentAnimation() {
        return currentAnimation;
    }

    protected void setCurrentAnimation(Animation animation) {
        this.currentAnimation = animation;
    }

    protected Map<Direction, Animation> getDirectedAnimations() {
        return directedAnimations;
    }

    protected void setDirectedAnimations(Map<Direction, Animation> directedAnimations) {
        this.directedAnimations = directedAnimations;
    }

    /** True when the two actors' bounds overlap. */
    public boolean intersect(Actor actor) {
        return actor.overlaps(x, y, getWidth(), getHeight());
    }

    public boolean overlaps(float ox, float oy, float width, float height) {
        return ox < x + getWidth() && x < ox + width && oy < y + getHeight() && y < oy + height;
    }

    /** True when a tile of the "walls" layer lies under the actor's bounds. */
    public boolean intersectWithWall() {
        return wallIn(x, y, getWidth(), getHeight());
    }

    protected boolean wallIn(float left, float top, float width, float height) {
        TiledMap map = game.getMap();
        int tw = map.getTileWidth();
        int th = map.getTileHeight();
        int x1 = (int) Math.ceil((left + width) / tw) - 1;
        int y1 = (int) Math.ceil((top + height) / th) - 1;
        for (int tx = (int) Math.floor(left / tw); tx <= x1; tx++) {
            for (int ty = (int) Math.floor(top / th); ty <= y1; ty++) {
                if (game.isWall(tx, ty)) {
                    return true;
                }
            }
        }
        return false;
    }
}
