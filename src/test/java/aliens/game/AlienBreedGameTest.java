/*
 * JUnit tests for level loading and pausing. They check that every object in the map's first
 * object layer becomes an actor of the class its type names, at the object's position. They check
 * that the actor factory rejects an unknown or null type, and that one unknown type stops the
 * whole map from loading. They also check that P toggles pause and that losing focus pauses the
 * game until P is pressed.
 */
package aliens.game;

import static aliens.game.GameTestSupport.open;
import static aliens.game.GameTestSupport.run;
import static org.junit.Assert.*;

import aliens.actor.Actor;
import aliens.character.*;
import aliens.game.GameTestSupport.TestContainer;
import aliens.item.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.newdawn.slick.Input;
import org.newdawn.slick.tiled.TiledMap;

public class AlienBreedGameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestContainer container;

    @After
    public void close() {
        if (container != null) {
            container.destroy();
        }
    }

    @Test
    public void everyMapObjectBecomesTheActorItsTypeNames() throws Exception {
        Map<String, Class<?>> classes = new HashMap<>();
        // The two arrays are paired by index into a map from each type name to its expected class.
        Class<?>[] types = {Player.class, SmartAlien.class, StupidAlien.class, MotherAlien.class, Engine.class,
            Fan.class, Generator.class, Computer.class, HDoor.class, VDoor.class, FDoor.class, Key.class,
            Ammo.class, Energy.class, Lift.class};
        String[] names = {"player", "alien", "stupid", "predator", "engine", "fan", "generator", "computer",
            "hdoor", "vdoor", "fdoor", "key", "ammo", "energy", "lift"};
        for (int i = 0; i < names.length; i++) {
            classes.put(names[i], types[i]);
        }
        AlienBreedGame game = GameTestSupport.newGame();
        container = open(game);

        TiledMap map = game.getMap();
        List<Actor> actors = game.getActors();
        Set<String> seen = new HashSet<>();
        int next = 0;
        for (int i = 0; i < map.getObjectCount(0); i++) {
            String type = map.getObjectType(0, i);
            // The player is not in the actor list; every other object is expected there in map
            // order, so next counts the objects that are not the player.
            Actor actor = type.equals("player") ? game.getPlayer() : actors.get(next++);
            assertEquals(type, classes.get(type), actor.getClass());
            seen.add(type);
            assertEquals(map.getObjectX(0, i), actor.getX(), 0);
            assertEquals(map.getObjectY(0, i), actor.getY(), 0);
        }
        // Every expected type occurs at least once in the map, and the actor list has no extras.
        assertEquals(classes.keySet(), seen);
        assertEquals(next, actors.size());
        assertEquals(9, game.getEnemies().size());
        assertEquals(48, game.getPlayer().getX(), 0);
    }

    @Test
    public void anUnknownTypeIsRejectedAndStopsTheLoading() throws Exception {
        AlienBreedActorFactory factory = new AlienBreedActorFactory();
        // Creation is case-sensitive: "alien" is a known map type, but "Alien" is rejected.
        assertThrows(IllegalArgumentException.class, () -> factory.create("Alien"));
        assertThrows(NullPointerException.class, () -> factory.create(null));

        File dir = tmp.getRoot();
        // The tile image is copied next to the rewritten map, so the map's only change is the
        // object type.
        try (InputStream in = getClass().getResourceAsStream("/maps/tiles.png")) {
            Files.copy(in, new File(dir, "tiles.png").toPath());
        }
        String tmx;
        try (InputStream in = getClass().getResourceAsStream("/" + GameTestSupport.LEVEL_1)) {
            // Only the first ammo object is renamed to the unknown type "bomb".
            tmx = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceFirst("type=\"ammo\"", "type=\"bomb\"");
        }
        File level = new File(dir, "level.tmx");
        Files.writeString(level.toPath(), tmx);
        AlienBreedGame game = new AlienBreedGame(level.getAbsolutePath());
        game.setActorFactory(factory);
        try {
            container = open(game);
            fail("loaded a map with an unknown type");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("bomb"));
        }
    }

    @Test
    public void pTogglesPauseAndLosingFocusPausesUntilP() throws Exception {
        AlienBreedGame game = GameTestSupport.newGame();
        container = open(game);
        Actor player = game.getPlayer();
        container.keysDown.add(Input.KEY_DOWN);

        container.press(Input.KEY_P);
        // One update after P pauses the game; five more updates leave the player in place,
        // although down is held.
        run(container, 1, 16);
        assertTrue(game.isPaused());
        float y = player.getY();
        run(container, 5, 16);
        assertEquals(y, player.getY(), 0);

        container.press(Input.KEY_P);
        // A second P resumes the game, and the held key moves the player down again.
        run(container, 2, 16);
        assertFalse(game.isPaused());
        assertTrue(player.getY() > y);

        // One update without focus is enough to pause the game. It stays paused after focus
        // returns, so the player does not move.
        container.focus = false;
        run(container, 1, 16);
        container.focus = true;
        y = player.getY();
        run(container, 3, 16);
        assertTrue(game.isPaused());
        assertEquals(y, player.getY(), 0);
    }
}
