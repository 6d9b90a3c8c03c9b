package aliens.character;

import aliens.actor.Actor;

import annotations.InDiagram;

/**
 * Something the player's bullets can hurt.
 */
@InDiagram
public interface Enemy {

    float getX();

    float getY();

    int getEnergy();

    void setEnergy(int energy);

    boolean intersect(Actor actor);
}
