package aliens.item;

import aliens.actor.Actor;
import aliens.actor.Direction;
import aliens.character.Enemy;
import aliens.game.AnimationCache;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Show;

import java.util.ArrayList;

/**
 * A bullet of the player: flies until it hits a wall or an enemy.
 */
@Inspectable @InDiagram
public class Bullet extends Actor {

    /** Energy a hit takes from an enemy, the same for all bullets. */
    @Show protected static int damage = 25;
    private static final float SPEED = 300.0f;

    private final Direction direction;

    public Bullet(float x, float y, Direction direction) {
        setX(x);
        setY(y);
        this.direction = direction;
        setDirectedAnimations(AnimationCache.getInstance().loadDirectedAnimations("images/bullet_%s.png", 16, 16, 100));
        setCurrentAnimation(getDirectedAnimations().get(direction));
    }

    /** Energy a hit takes from an enemy. */
    @Show
    public static int getDamage() {
        return damage;
    }

    @Override
    public void update(int delta) {
        float step = SPEED * delta / 1000.0f;
        setX(getX() + direction.getXOffset() * step);
        setY(getY() + direction.getYOffset() * step);
        if (intersectWithWall()) {
            game.removeActor(this);
            return;
        }
        for (Enemy enemy : new ArrayList<>(game.getEnemies())) {
            if (enemy.intersect(this)) {
                enemy.setEnergy(enemy.getEnergy() - damage);
                game.removeActor(this);
                return;
            }
        }
    }
}
