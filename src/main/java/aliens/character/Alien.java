package aliens.character;

import aliens.actor.Actor;
import aliens.actor.Direction;
import aliens.game.AlienBreedGame;
import aliens.game.AnimationCache;
import aliens.item.LargeExplosion;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Show;

import org.newdawn.slick.util.pathfinding.Path;

/**
 * An alien: hurts the player on contact and comes back at its start when killed.
 */
@Inspectable @InDiagram
public abstract class Alien extends Actor implements Enemy {

    /** Life left; at 0 or less the alien explodes. */
    @Show protected int energy;
    private final int maxEnergy;
    private float startX, startY;

    public Alien() {
        this(100);
    }

    protected Alien(int energy) {
        this.energy = energy;
        this.maxEnergy = energy;
        setDirectedAnimations(AnimationCache.getInstance().loadDirectedAnimations("images/alien_%s.png", 32, 32, 100));
        setCurrentAnimation(getDirectedAnimations().get(Direction.SOUTH));
    }

    @Override
    public void setGame(AlienBreedGame game) {
        super.setGame(game);
        // the place where the alien joins the game is where it respawns
        startX = getX();
        startY = getY();
    }

    /** Life left. */
    @Show
    @Override
    public int getEnergy() {
        return energy;
    }

    /** Sets the life left. */
    @Show
    @Override
    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /**
     * The path the alien follows, or null.
     */
    public Path getPath() {
        return null;
    }

    /** Reports the kill and puts the alien back at its start with full energy. */
    @Show
    public void respawn() {
        game.enemyKilled(this);
        setX(startX);
        setY(startY);
        energy = maxEnergy;
    }

    /**
     * Hurts the player on contact; without energy explodes, scores and respawns. True when it died.
     */
    protected boolean fight(int points) {
        Player player = game.getPlayer();
        if (intersect(player)) {
            player.setEnergy(player.getEnergy() - 1);
        }
        if (energy <= 0) {
            game.addActor(new LargeExplosion(getX(), getY()));
            game.addScore(points);
            respawn();
            return true;
        }
        return false;
    }
}
