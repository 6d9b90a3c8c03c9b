package aliens.character;

import aliens.game.AnimationCache;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Instanceable;
import annotations.Moveable;

/**
 * The large mother of the aliens: it guards its place and takes many hits.
 */
@Instanceable @Moveable @Inspectable @InDiagram
public class MotherAlien extends Alien {

    public MotherAlien() {
        super(500);
        setCurrentAnimation(AnimationCache.getInstance().loadAnimation("images/predator.png", 112, 162, 200));
    }

    @Override
    public void update(int delta) {
        fight(1000);
    }
}
