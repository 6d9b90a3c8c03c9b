/*
 * Walks an alien tile by tile along an A* path to the player, searching again at most every 500 ms
 * and only after reaching a tile; contact damage and dying come from fight.
 */
package aliens.character;

import aliens.actor.Direction;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Instanceable;
import annotations.Moveable;
import annotations.Show;

import org.newdawn.slick.util.pathfinding.AStarPathFinder;
import org.newdawn.slick.util.pathfinding.Path;

/**
 * An alien which follows the shortest path to the player.
 */
@Instanceable @Moveable @Inspectable @InDiagram
public class SmartAlien extends Alien {

    /** Pixels per second. */
    @Show protected float speed = 50.0f;

    /**
     * Created on the first search, with the game as the map, a 500-tile search limit and no
     * diagonal moves.
     */
    private AStarPathFinder pathFinder;
    private Path path;
    private int step;
    /**
     * Milliseconds left before another search is allowed; findPath sets it to 500 and update
     * counts it down.
     */
    private int replanTime;

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public void respawn() {
        super.respawn();
        path = null;
    }

    @Override
    public void update(int delta) {
        // A killed alien was just moved back to its start, so it skips stepping this frame.
        if (fight(200)) {
            return;
        }

        replanTime -= delta;
        if ((path == null || step >= path.getLength()) && replanTime <= 0) {
            findPath();
        }
        if (path == null || step >= path.getLength()) {
            getCurrentAnimation().stop();
            return;
        }

        Path.Step next = path.getStep(step);
        float tx = next.getX() * game.getMap().getTileWidth();
        float ty = next.getY() * game.getMap().getTileHeight();
        float max = speed * delta / 1000.0f;
        int xOffset = (int) Math.signum(tx - getX());
        int yOffset = (int) Math.signum(ty - getY());
        // Each axis moves at most max pixels and snaps onto the target once within reach, so the
        // equality test below is exact; speed 50 and delta 20 give max 1.
        setX(Math.abs(tx - getX()) <= max ? tx : getX() + xOffset * max);
        setY(Math.abs(ty - getY()) <= max ? ty : getY() + yOffset * max);

        if (getX() == tx && getY() == ty) {
            step++;
            // a new path is searched only on a whole tile, so the alien never turns back half way
            if (replanTime <= 0) {
                path = null;
            }
        }
        if (xOffset != 0 || yOffset != 0) {
            setCurrentAnimation(getDirectedAnimations().get(Direction.getFromOffset(xOffset, yOffset)));
            getCurrentAnimation().start();
        }
    }

    private void findPath() {
        if (pathFinder == null) {
            pathFinder = new AStarPathFinder(game, 500, false);
        }
        int tw = game.getMap().getTileWidth();
        int th = game.getMap().getTileHeight();
        Player player = game.getPlayer();
        int sx = (int) Math.floor(getX() / tw);
        int sy = (int) Math.floor(getY() / th);
        // Rounding picks the tile nearest the player's corner; when that tile has no path, the
        // tile holding the corner is tried.
        path = pathFinder.findPath(null, sx, sy, Math.round(player.getX() / tw), Math.round(player.getY() / th));
        if (path == null) {
            path = pathFinder.findPath(null, sx, sy, (int) (player.getX() / tw), (int) (player.getY() / th));
        }
        step = 0;
        replanTime = 500;
    }
}
