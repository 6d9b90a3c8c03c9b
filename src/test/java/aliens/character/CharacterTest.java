/*
 * JUnit tests that drive characters through GameTestSupport's test container. Each test builds a
 * game or an inspectable adapter, opens it, arranges actors and held keys, and runs a number of
 * updates with a step of 16. It then checks positions, energy, score and the inspector events a
 * Recorder collected. After each test, the container is destroyed and the Inspector singleton's
 * listener is cleared.
 */
package aliens.character;

import static aliens.game.GameTestSupport.*;
import static org.junit.Assert.*;

import aliens.game.AlienBreedGame;
import aliens.item.Ammo;
import aliens.item.Bullet;
import aliens.item.LargeExplosion;

import inspect.InspectableGameAdapter;
import inspect.Inspector;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.newdawn.slick.Input;

import scenario.model.InspectActionType;

public class CharacterTest {

    private TestContainer container;

    @After
    public void close() {
        if (container != null) {
            container.destroy();
        }
        // The Inspector is one shared instance, so a listener left here would receive the next
        // test's events.
        Inspector.getInstance().setInspectActionListener(null);
    }

    /**
     * Sets the position before adding the actor, and returns it with its own type so callers keep
     * a typed reference.
     */
    private static <T extends Alien> T place(AlienBreedGame game, T alien, float x, float y) {
        alien.setX(x);
        alien.setY(y);
        game.addActor(alien);
        return alien;
    }

    @Test
    public void playerStopsAtAWallAndSlidesAlongIt() throws Exception {
        AlienBreedGame game = newGame();
        container = open(game);
        Player player = game.getPlayer();
        // left of the closed vdoor in the wall column x 384..400, no key
        player.setX(340);
        player.setY(128);
        container.keysDown.add(Input.KEY_RIGHT);
        run(container, 30, 16);
        // Holding right from x 340, the player must have moved past 353 but stopped at or before
        // 355, left of the wall column.
        assertTrue(player.getX() > 353 && player.getX() <= 384 - 29);
        assertFalse(player.intersectWithWall());
        // Confirms the map has a wall at cell (24, 8), so the stop comes from the map.
        assertTrue(game.isWall(24, 8));

        float x = player.getX();
        container.keysDown.add(Input.KEY_UP);
        run(container, 10, 16);
        assertEquals(x, player.getX(), 0);
        // With right and up held, x stays the same while y drops by 1.92 on each of 10 updates:
        // 128 - 19.2 = 108.8.
        assertEquals(128 - 10 * 1.92f, player.getY(), 0.01f);
    }

    @Test
    public void aliensHurtOnContactAndThePlayersDeathFailsTheLevel() throws Exception {
        AlienBreedGame game = newGame();
        container = open(game);
        clearActors(game);
        Player player = game.getPlayer();
        player.setEnergy(3);
        place(game, new StupidAlien(), player.getX(), player.getY());
        place(game, new MotherAlien(), player.getX(), player.getY());

        run(container, 1, 16);
        // Both aliens touch the player on every update and together take 2 energy: 3 becomes 1,
        // then -1.
        assertEquals(1, player.getEnergy());
        run(container, 1, 16);
        assertEquals(-1, player.getEnergy());

        // failed: neither the actors nor the player update any more, and P does nothing
        Ammo ammo = new Ammo();
        ammo.setX(player.getX());
        ammo.setY(player.getY());
        game.addActor(ammo);
        container.press(Input.KEY_P);
        // After death, the ammo on the player is not picked up and P does not pause, so updates do
        // nothing.
        run(container, 5, 16);
        assertEquals(-1, player.getEnergy());
        assertTrue(game.getActors().contains(ammo));
        assertFalse(game.isPaused());
    }

    @Test
    public void aShotAlienLosesEnergyAndAtZeroExplodesScoresAndRespawns() throws Exception {
        Recorder recorder = new Recorder();
        InspectableGameAdapter game = newAdapter(recorder);
        container = open(game);
        clearActors(game);
        // the player at (48,48) faces south
        StupidAlien stupid = place(game, new StupidAlien(), 48, 96);
        stupid.setEnergy(Bullet.getDamage());
        MotherAlien mother = place(game, new MotherAlien(), 400, 400);
        mother.setX(420);
        // The mother starts at zero energy. It was moved to 420 after being added at 400, and it
        // later reappears at 400.
        mother.setEnergy(0);

        container.press(Input.KEY_SPACE);
        // Runs at most 30 updates and stops as soon as the score reaches 1100.
        for (int i = 0; i < 30 && game.getScore() < 1100; i++) {
            run(container, 1, 16);
        }
        assertEquals(1100, game.getScore());
        assertTrue(actorsOf(game, Bullet.class).isEmpty());
        assertEquals(2, actorsOf(game, LargeExplosion.class).size());
        assertEquals(100, stupid.getEnergy());
        assertEquals(48, stupid.getX(), 0);
        assertEquals(96, stupid.getY(), 0);
        assertEquals(500, mother.getEnergy());
        assertEquals(400, mother.getX(), 0);
        // Two ENEMY_KILLED events arrive, one from each alien class, in either order.
        assertEquals(List.of(InspectActionType.ENEMY_KILLED, InspectActionType.ENEMY_KILLED), recorder.types());
        assertEquals(Set.of(StupidAlien.class, MotherAlien.class),
                Set.of(recorder.events.get(0).getSource(), recorder.events.get(1).getSource()));
    }

    @Test
    public void smartAlienFindsItsWayAroundAWallToThePlayer() throws Exception {
        AlienBreedGame game = newGame();
        container = open(game);
        clearActors(game);
        Player player = game.getPlayer();
        // the wall column x 576..592, rows 4..12, stands between them
        player.setX(720);
        player.setY(96);
        SmartAlien alien = place(game, new SmartAlien(), 480, 96);
        // Runs up to 1000 updates until the alien touches the player, checking on every update
        // that it never overlaps the wall.
        for (int i = 0; i < 1000 && !alien.intersect(player); i++) {
            run(container, 1, 16);
            assertFalse(alien.intersectWithWall());
        }
        assertTrue(alien.intersect(player));
        assertNotNull(alien.getPath());
        run(container, 1, 16);
        // One more update in contact takes 1 energy, from 100 to 99.
        assertEquals(99, player.getEnergy());
    }

    @Test
    public void aFailedLevelIsReloadedByTheGameLoopTwoSecondsLater() throws Exception {
        Recorder recorder = new Recorder();
        InspectableGameAdapter game = newAdapter(recorder);
        container = open(game);
        clearActors(game);

        // with no listener the frames run all the same
        Inspector.getInstance().setInspectActionListener(null);
        run(container, 1, 16);
        Inspector.getInstance().setInspectActionListener(recorder);

        Player player = game.getPlayer();
        player.setEnergy(0);
        run(container, 1, 16);
        // Sleeps 2.3 seconds, longer than the 2-second delay before a failed level is reloaded.
        Thread.sleep(2300);
        // nothing is reloaded off the game loop
        assertTrue(recorder.types().isEmpty());
        assertSame(player, game.getPlayer());

        // The reload only happens on the next update. It reports LEVEL_FAILED and replaces the
        // player with a fresh one at 100 energy.
        run(container, 1, 16);
        assertEquals(List.of(InspectActionType.LEVEL_FAILED), recorder.types());
        assertNotSame(player, game.getPlayer());
        assertEquals(100, game.getPlayer().getEnergy());
        assertFalse(game.getInspectableObjects().isEmpty());
    }
}
