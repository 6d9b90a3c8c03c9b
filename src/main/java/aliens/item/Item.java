package aliens.item;

import aliens.actor.Actor;
import aliens.game.AnimationCache;

import annotations.InDiagram;
import annotations.Inspectable;

/**
 * A thing on the map: a pick-up, a door, a machine or the lift.
 */
@Inspectable @InDiagram
public abstract class Item extends Actor {

    protected Item(String image, int width, int height) {
        setCurrentAnimation(AnimationCache.getInstance().loadAnimation(image, width, height, 200));
    }

    /**
     * Machines only stand and animate; the other items override this.
     */
    @Override
    public void update(int delta) {
    }
}
