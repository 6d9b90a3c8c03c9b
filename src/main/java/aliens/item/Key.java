/*
 * A pick-up that, on the first frame it overlaps the player, adds amount to the player's keys,
 * reports the pick-up to the game and removes itself.
 */
package aliens.item;

import aliens.character.Player;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Instanceable;
import annotations.Moveable;
import annotations.Show;

/**
 * A key that opens one door.
 */
@Instanceable @Moveable @Inspectable @InDiagram
public class Key extends Item {

    /** How much the player gets. */
    @Show protected int amount = 1;

    public Key() {
        super("images/key.png", 16, 16);
    }

    @Override
    public void update(int delta) {
        Player player = game.getPlayer();
        if (intersect(player)) {
            // Player.openDoor spends one key on each closed door it opens.
            player.setKeys(player.getKeys() + amount);
            game.itemPickedUp(this);
            game.removeActor(this);
        }
    }
}
