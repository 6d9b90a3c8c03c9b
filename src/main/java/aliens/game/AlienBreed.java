/*
 * Starts the game in an 800x600 window at 60 frames per second with vsync.
 */
package aliens.game;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.SlickException;

public class AlienBreed {

    public static void main(String[] args) throws SlickException {
        AlienBreedGame game = new AlienBreedGame();
        // The factory must be set before start, because the game's init uses it to build every map
        // object.
        game.setActorFactory(new AlienBreedActorFactory());

        AppGameContainer container = new AppGameContainer(game, 800, 600, false);
        container.setShowFPS(true);
        container.setTargetFrameRate(60);
        container.setVSync(true);
        container.start();
    }

}
