/*
 * Checks item behaviour in a live level-1 game driven frame by frame: picking up ammo, energy and
 * a key, opening a door with a key, and firing a bullet that stops at a wall. Each test opens its
 * own container and places the player by hand. It then steps frames and reads the player's
 * counters, the actor list and, where a recorder is set, the events sent to the Inspector's
 * listener.
 */
package aliens.item;

import static aliens.game.GameTestSupport.*;
import static org.junit.Assert.*;

import aliens.character.Player;
import aliens.game.AlienBreedGame;

import inspect.InspectableGameAdapter;
import inspect.Inspector;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.newdawn.slick.Input;

import scenario.model.InspectActionType;

public class ItemTest {

    private TestContainer container;

    @After
    public void close() {
        // Stays null when the test ends before open returns, as when open skips for lack of LWJGL
        // natives or a display.
        if (container != null) {
            container.destroy();
        }
        // The Inspector is shared, so its listener is cleared to keep this test's recorder from
        // getting later tests' events.
        Inspector.getInstance().setInspectActionListener(null);
    }

    @Test
    public void pickUpsRaiseThePlayersCountsLeaveTheMapAndAreReported() throws Exception {
        Recorder recorder = new Recorder();
        InspectableGameAdapter game = newAdapter(recorder);
        container = open(game);
        Player player = game.getPlayer();
        List<Class<? extends Item>> types = List.of(Ammo.class, Energy.class, Key.class);
        // The player stands on the first actor of each item type for one 16 ms frame, and the test
        // expects that frame to take the item off the map.
        for (Class<? extends Item> type : types) {
            Item item = actorsOf(game, type).get(0);
            player.setX(item.getX());
            player.setY(item.getY());
            run(container, 1, 16);
            assertFalse(game.getActors().contains(item));
        }
        // These are the counts the test expects after one ammo, one energy and one key pickup; one
        // Ammo is gone, leaving three on the map.
        assertEquals(70, player.getAmmo());
        assertEquals(125, player.getEnergy());
        assertEquals(1, player.getKeys());
        assertEquals(3, actorsOf(game, Ammo.class).size());
        assertEquals(List.of(InspectActionType.ITEM_PICKUP, InspectActionType.ITEM_PICKUP,
                InspectActionType.ITEM_PICKUP), recorder.types());
        // The event sources are the item classes, in pickup order.
        for (int i = 0; i < 3; i++) {
            assertEquals(types.get(i), recorder.events.get(i).getSource());
        }
    }

    @Test
    public void theKeyOfAPlayerWalkingIntoADoorOpensItClearingItsWalls() throws Exception {
        AlienBreedGame game = newGame();
        container = open(game);
        Player player = game.getPlayer();
        player.setX(340);
        player.setY(128);
        player.setKeys(1);
        Door door = actorsOf(game, VDoor.class).get(0);
        // Held right for 60 frames of 16 ms, the player starting at x 340 must pass the door at x
        // 384, end beyond x 400 and spend its one key.
        container.keysDown.add(Input.KEY_RIGHT);
        run(container, 60, 16);

        assertTrue(door.isOpen());
        assertEquals(0, player.getKeys());
        assertTrue(player.getX() > 400);
        // the vdoor at (384,128) covers tiles (24,8) and (24,9)
        assertFalse(game.isWall(24, 8) || game.isWall(24, 9));
        // The tiles just above and below the door stay walls, and the FDoor stays shut.
        assertTrue(game.isWall(24, 7) && game.isWall(24, 10));
        assertFalse(actorsOf(game, FDoor.class).get(0).isOpen());
    }

    @Test
    public void aShotFiresOneBulletWhileAmmoLastsAndItStopsAtAWall() throws Exception {
        AlienBreedGame game = newGame();
        container = open(game);
        // With the actor list emptied, no other actor can meet the bullet.
        clearActors(game);
        Player player = game.getPlayer();
        player.setAmmo(1);
        // the player at (48,48) faces south; the wall row 19 starts at y 304
        container.press(Input.KEY_SPACE);
        run(container, 1, 16);
        // Each press is a single isKeyPressed report, not a held key. The second press finds no
        // ammo left, so exactly one bullet exists and ammo ends at zero.
        container.press(Input.KEY_SPACE);
        run(container, 1, 16);
        assertEquals(0, player.getAmmo());
        List<Bullet> bullets = actorsOf(game, Bullet.class);
        assertEquals(1, bullets.size());
        Bullet bullet = bullets.get(0);
        assertEquals(56, bullet.getX(), 0);

        // Steps at most 100 frames until the bullet leaves the actor list. Its last y must lie
        // within 16 px above the wall row.
        for (int i = 0; i < 100 && game.getActors().contains(bullet); i++) {
            run(container, 1, 16);
        }
        assertFalse(game.getActors().contains(bullet));
        assertTrue(bullet.getY() > 304 - 16 && bullet.getY() < 304);
    }
}
