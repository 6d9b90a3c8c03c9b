// Test fixture: opens a real Slick2D/LWJGL container (skips where the natives can't load) with scripted keys, and builds an InspectableGameAdapter as GameLevel does.
package aliens.game;

import diagramModel.Model;
import inspect.InspectableGameAdapter;
import inspect.Inspector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Assume;
import org.lwjgl.Sys;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Game;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

import scenario.InspectActionEvent;
import scenario.InspectActionListener;
import scenario.model.InspectActionType;
import scenario.model.Scenario;

public final class GameTestSupport {

    public static final String LEVEL_1 = "maps/alien_breed_level_01_norm.tmx";

    private GameTestSupport() {
    }

    /** A game of level 1 with the program's actor factory. */
    public static AlienBreedGame newGame() {
        AlienBreedGame game = new AlienBreedGame(LEVEL_1);
        game.setActorFactory(new AlienBreedActorFactory());
        return game;
    }

    /**
     * Creates the Display and runs game.init through AppGameContainer.setup (no game loop);
     * skips the test where LWJGL can't load. Close it with {@link TestContainer#destroy()}.
     */
    public static TestContainer open(Game game) throws SlickException {
        try {
            Sys.getVersion();
        } catch (LinkageError e) {
            Assume.assumeNoException("LWJGL natives not loadable", e);
        }
        TestContainer container = new TestContainer(game);
        try {
            container.start();
        } catch (SlickException e) {
            container.destroy();
            Assume.assumeNoException("no OpenGL display", e);
        } catch (RuntimeException e) {
            container.destroy();
            throw e;
        }
        return container;
    }

    /** Runs n frames of delta ms through game.update. */
    public static void run(TestContainer container, int frames, int delta) throws SlickException {
        for (int i = 0; i < frames; i++) {
            container.game().update(container, delta);
        }
    }

    /** Removes every actor but the player. */
    public static void clearActors(AlienBreedGame game) {
        new ArrayList<>(game.getActors()).forEach(game::removeActor);
    }

    public static <T> List<T> actorsOf(AlienBreedGame game, Class<T> type) {
        List<T> found = new ArrayList<>();
        game.getActors().stream().filter(type::isInstance).forEach(a -> found.add(type.cast(a)));
        return found;
    }

    /** A container the test drives itself: focus and keys are set by the test. */
    public static class TestContainer extends AppGameContainer {
        public boolean focus = true;
        public final Set<Integer> keysDown = new HashSet<>();

        TestContainer(Game game) throws SlickException {
            super(game, 400, 300, false);
        }

        public Game game() {
            return game;
        }

        /** Display and game.init, without the game loop. */
        @Override
        public void start() throws SlickException {
            setup();
            input = new ScriptedInput();
        }

        /** One isKeyPressed report of the key, as a real key press gives. */
        public void press(int key) {
            ((ScriptedInput) input).press(key);
        }

        @Override
        public boolean hasFocus() {
            return focus;
        }

        class ScriptedInput extends Input {
            ScriptedInput() {
                super(getHeight());
            }

            void press(int key) {
                pressed[key] = true;
            }

            @Override
            public boolean isKeyDown(int code) {
                return keysDown.contains(code);
            }
        }
    }

    /** Records the events the game sends to the Inspector's listener. */
    public static class Recorder implements InspectActionListener {
        public final List<InspectActionEvent> events = new ArrayList<>();
        public InspectActionType waitingFor;

        @Override
        public synchronized void handleInspectAction(InspectActionEvent event) {
            events.add(event);
        }

        @Override
        public InspectActionType getActionType() {
            return waitingFor;
        }

        @Override
        public Object getRequiredSource() {
            return null;
        }

        public synchronized List<InspectActionType> types() {
            List<InspectActionType> types = new ArrayList<>();
            events.forEach(e -> types.add(e.getActionType()));
            return types;
        }
    }

    /**
     * An adapter on level 1 made as GameLevel makes it, with the recorder as the Inspector's
     * listener; returns once the model build the adapter starts in the Inspector has run.
     */
    public static InspectableGameAdapter newAdapter(Recorder recorder) throws InterruptedException {
        Inspector.getInstance().setInspectActionListener(recorder);
        Collection<?> before = Model.getInstance().getVertices();
        InspectableGameAdapter adapter = new InspectableGameAdapter(null, new Scenario(), LEVEL_1, null, new Date(), 0);
        adapter.setActorFactory(new AlienBreedActorFactory());
        for (int i = 0; i < 200 && Model.getInstance().getVertices() == before; i++) {
            Thread.sleep(50);
        }
        return adapter;
    }
}
