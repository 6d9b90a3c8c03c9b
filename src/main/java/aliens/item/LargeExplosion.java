/*
 * A one-shot explosion animation placed at a given map position, which removes itself from the
 * game once its frames have played.
 */
package aliens.item;

import aliens.actor.Actor;
import aliens.game.AnimationCache;

/**
 * Plays once where an alien died, then leaves the game.
 */
public class LargeExplosion extends Actor {

    public LargeExplosion(float x, float y) {
        setX(x);
        setY(y);
        setCurrentAnimation(AnimationCache.getInstance().loadAnimation("images/large_explosion.png", 32, 32, 100));
        // Without this the animation would loop and never count as stopped.
        getCurrentAnimation().setLooping(false);
    }

    @Override
    public void update(int delta) {
        if (getCurrentAnimation().isStopped()) {
            game.removeActor(this);
        }
    }
}
