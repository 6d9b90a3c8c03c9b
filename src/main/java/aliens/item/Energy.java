/*
 * A pick-up that, on the first frame it overlaps the player, adds amount to the player's energy,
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
 * Energy for the player.
 */
@Instanceable @Moveable @Inspectable @InDiagram
public class Energy extends Item {

    /** How much the player gets. */
    @Show protected int amount = 25;

    public Energy() {
        super("images/energy.png", 16, 16);
    }

    @Override
    public void update(int delta) {
        Player player = game.getPlayer();
        if (intersect(player)) {
            // Energy can rise above the player's starting 100; nothing here caps it.
            player.setEnergy(player.getEnergy() + amount);
            game.itemPickedUp(this);
            game.removeActor(this);
        }
    }
}
