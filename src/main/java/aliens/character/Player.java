package aliens.character;

import aliens.actor.Actor;
import aliens.actor.Direction;
import aliens.game.AnimationCache;
import aliens.item.Bullet;
import aliens.item.Door;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Show;

import org.newdawn.slick.Input;

/**
 * The player: walks with the arrow keys and fires with the space bar.
 */
@Inspectable @InDiagram
public class Player extends Actor {

    /** Walls are tested against the sprite shrunk by this many pixels on each side. */
    private static final int INSET = 3;
    private static final float SPEED = 120.0f;

    /** Life left; at 0 or less the player dies. */
    @Show protected int energy = 100;
    /** Bullets left. */
    @Show protected int ammo = 50;
    /** Keys for opening doors. */
    @Show protected int keys = 0;

    private Direction direction = Direction.SOUTH;
    private boolean dead = false;

    public Player() {
        setDirectedAnimations(AnimationCache.getInstance().loadDirectedAnimations("images/player_%s.png", 32, 32, 100));
        setCurrentAnimation(getDirectedAnimations().get(direction));
    }

    @Override
    public void update(int delta) {
        if (energy <= 0 && !dead) {
            die();
            return;
        }
        if (dead) {
            return;
        }
        Input input = game.getContainer().getInput();
        int xOffset = 0, yOffset = 0;
        if (input.isKeyDown(Input.KEY_LEFT)) xOffset--;
        if (input.isKeyDown(Input.KEY_RIGHT)) xOffset++;
        if (input.isKeyDown(Input.KEY_UP)) yOffset--;
        if (input.isKeyDown(Input.KEY_DOWN)) yOffset++;

        if (xOffset == 0 && yOffset == 0) {
            getCurrentAnimation().stop();
        } else {
            direction = Direction.getFromOffset(xOffset, yOffset);
            setCurrentAnimation(getDirectedAnimations().get(direction));
            getCurrentAnimation().start();
            // each axis is undone on its own, so the player slides along walls
            float step = SPEED * delta / 1000.0f;
            float px = getX();
            setX(px + xOffset * step);
            if (intersectWithWall()) {
                openDoor();
                setX(px);
            }
            float py = getY();
            setY(py + yOffset * step);
            if (intersectWithWall()) {
                openDoor();
                setY(py);
            }
        }

        if (input.isKeyPressed(Input.KEY_SPACE)) {
            fire();
        }
    }

    /** Fires a bullet in the facing direction if there is ammo. */
    @Show
    public void fire() {
        if (ammo > 0) {
            ammo--;
            game.addActor(new Bullet(getX() + 8, getY() + 8, direction));
        }
    }

    /** Opens a closed door the player walks into, using a key. */
    private void openDoor() {
        for (Actor actor : game.getActors()) {
            if (keys > 0 && actor instanceof Door door && !door.isOpen()
                    && door.overlaps(getX() + INSET, getY() + INSET, getWidth() - 2 * INSET, getHeight() - 2 * INSET)) {
                keys--;
                door.open();
            }
        }
    }

    private void die() {
        dead = true;
        setCurrentAnimation(AnimationCache.getInstance().loadAnimation("images/player_die.png", 32, 32, 100));
        game.levelFailed();
    }

    @Override
    public boolean intersectWithWall() {
        return wallIn(getX() + INSET, getY() + INSET, getWidth() - 2 * INSET, getHeight() - 2 * INSET);
    }

    /** Life left. */
    @Show
    public int getEnergy() {
        return energy;
    }

    /** Sets the life left. */
    @Show
    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /** Bullets left. */
    @Show
    public int getAmmo() {
        return ammo;
    }

    /** Sets the bullets left. */
    @Show
    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }

    /** Keys for opening doors. */
    @Show
    public int getKeys() {
        return keys;
    }

    /** Sets the number of keys. */
    @Show
    public void setKeys(int keys) {
        this.keys = keys;
    }

    public int getSpaceLeft() {
        return space(-1, 0);
    }

    public int getSpaceRight() {
        return space(1, 0);
    }

    public int getSpaceUp() {
        return space(0, -1);
    }

    public int getSpaceDown() {
        return space(0, 1);
    }

    /** Free pixels from the player's wall bounds to the nearest wall in the given direction. */
    private int space(int xOffset, int yOffset) {
        int limit = Math.max(game.getMap().getWidth() * game.getMap().getTileWidth(),
                game.getMap().getHeight() * game.getMap().getTileHeight());
        int space = 0;
        while (space < limit && !wallIn(getX() + INSET + xOffset * (space + 1), getY() + INSET + yOffset * (space + 1),
                getWidth() - 2 * INSET, getHeight() - 2 * INSET)) {
            space++;
        }
        return space;
    }
}
