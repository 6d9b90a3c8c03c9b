/*
 * A pick-up that, on the first frame it overlaps the player, adds amount to the player's ammo,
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
 * Bullets for the player.
 */
@Instanceable @Moveable @Inspectable @InDiagram
public class Ammo extends Item {

    /** How much the player gets. */
    @Show protected int amount = 20;

    public Ammo() {
        super("images/ammo.png", 16, 16);
    }

    @Override
    public void update(int delta) {
        Player player = game.getPlayer();
        if (intersect(player)) {
            // Nothing here caps the player's ammo.
            player.setAmmo(player.getAmmo() + amount);
            game.itemPickedUp(this);
            game.removeActor(this);
        }
    }
}
