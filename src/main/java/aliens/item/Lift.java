package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;

/**
 * The level exit: the player stepping on it tells the game.
 */
@Inspectable @InDiagram
public class Lift extends Item {

    private boolean playerOn = false;

    public Lift() {
        super("images/lift.png", 48, 48);
    }

    @Override
    public void update(int delta) {
        // told once per visit, not every frame the player stands here
        boolean on = intersect(game.getPlayer());
        if (on && !playerOn) {
            game.levelExitReached();
        }
        playerOn = on;
    }
}
