/*
 * Turns a map object's type name into a new actor.
 */
package aliens.game;

import aliens.actor.Actor;

public interface ActorFactory {
    Actor create(String objectType);
}
