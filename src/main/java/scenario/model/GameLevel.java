package scenario.model;

import aliens.game.AlienBreedActorFactory;
import aliens.game.AlienBreedGame;

import inspect.InspectableGameAdapter;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.SlickException;

/**
 * The game window of a scenario, running the inspectable game on its own thread.
 */
public class GameLevel {

    private final Scenario scenario;

    private final InspectableGameAdapter adapter;

    /**
     * The running game; null until start opens the game window.
     */
    private AlienBreedGame game;

    private String mapSource;

    public GameLevel(String mapSource, Scenario scenario, Runnable timeoutAction, Date startDate, int score) {
        this.mapSource = mapSource;
        this.scenario = scenario;
        // the adapter is the game itself, so it needs no other game
        adapter = new InspectableGameAdapter(null, scenario, mapSource, timeoutAction, startDate, score);
        adapter.setActorFactory(new AlienBreedActorFactory());
    }

    /**
     * Starts the running task's first action, then opens the 800x600 game window.
     */
    public void start() {
        // the listener must be set before the first update of the game
        scenario.startFirstAction();
        game = adapter;
        Thread thread = new Thread(() -> {
            try {
                AppGameContainer container = new AppGameContainer(adapter, 800, 600, false);
                container.setShowFPS(true);
                container.setTargetFrameRate(60);
                container.setVSync(true);
                container.start();
            } catch (SlickException ex) {
                Logger.getLogger(GameLevel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }, "AlienBreed");
        thread.start();
    }

    public AlienBreedGame getGame() {
        return game;
    }

    public InspectableGameAdapter getAdapter() {
        return adapter;
    }

    public void setMapSource(String mapSource) {
        this.mapSource = mapSource;
    }

    /**
     * Loads the map source into the running game and re-initialises the adapter for the scenario.
     * Called on the game's thread when the level is cleared.
     */
    public void nextLevel(Scenario scenario) {
        adapter.setMap(mapSource);
        try {
            adapter.init(adapter.getContainer());
        } catch (SlickException ex) {
            Logger.getLogger(GameLevel.class.getName()).log(Level.SEVERE, null, ex);
        }
        adapter.reinit(scenario);
    }
}
