/*
 * Moves an alien in a random one of eight directions, or keeps it standing, for a random number of
 * updates, hurting the player on contact. When its energy runs out it explodes, adds to the score
 * and respawns. Each update either handles that death or advances the current movement; if the
 * step hits a wall, it is undone and a new movement is picked.
 */
package aliens.character;

import aliens.actor.Direction;
import aliens.item.LargeExplosion;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Instanceable;

import java.util.Random;

/**
 * An alien which wanders around randomly.
 * 
 */
@Instanceable @Inspectable @InDiagram
public class StupidAlien extends Alien {

    /**
     * Each offset is -1, 0 or 1. Steps counts the updates left before a new movement is chosen.
     */
    private int generatedXOffset, generatedYOffset, generatedSteps;

    @Override
    public void update(int delta) {
        Player player = game.getPlayer();
        
        if (intersect(player)) {
            // hit the player
            player.setEnergy(player.getEnergy() - 1);
        }
        
        if (getEnergy() <= 0) {
            game.addActor(new LargeExplosion(getX(), getY()));
            game.addScore(100);
            respawn();
        } else {
            // randomly pick a direction, then walk that way
            if (generatedSteps <= 0) {
                generateMovement();
            }

            float px = getX();
            float py = getY();
            
            // Speed is 60 pixels per second scaled by the frame time; with delta 16 ms a step is 1
            // * 60 * 16 / 1000 = 0.96 px.
            setX(getX() + generatedXOffset * 60.0f * delta / 1000.0f);
            setY(getY() + generatedYOffset * 60.0f * delta / 1000.0f);
            
            if (intersectWithWall()) {
                // Restoring the old position keeps the alien from ending a frame inside a wall.
                setX(px); setY(py);
                generateMovement();
            }

            // Both random offsets can be 0, so the alien stands still with its animation stopped.
            if (generatedXOffset == 0 && generatedYOffset == 0) {
                getCurrentAnimation().stop();
            } else {
                setCurrentAnimation(getDirectedAnimations().get(Direction.getFromOffset(generatedXOffset, generatedYOffset)));
                getCurrentAnimation().start();
            }
            
            generatedSteps--;
        }
    }

    private void generateMovement() {
        Random random = new Random();
        
        generatedXOffset = random.nextInt(3) - 1;
        generatedYOffset = random.nextInt(3) - 1;
        // Gives 0 to 99 updates; with 0 the counter drops below zero and the next update picks
        // again.
        generatedSteps = random.nextInt(100);
    }

}
