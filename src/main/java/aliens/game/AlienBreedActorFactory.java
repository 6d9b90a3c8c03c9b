/*
 * Builds the actor for each object type name found in a level map. Players, aliens, items and
 * deposits each have fixed type names. Any other name is rejected, so a map with an unknown type
 * cannot be loaded.
 */
package aliens.game;

import aliens.actor.Actor;
import aliens.character.MotherAlien;
import aliens.character.Player;
import aliens.character.SmartAlien;
import aliens.character.StupidAlien;
import aliens.item.Ammo;
import aliens.item.Computer;
import aliens.item.Energy;
import aliens.item.Engine;
import aliens.item.FDoor;
import aliens.item.Fan;
import aliens.item.Generator;
import aliens.item.HDoor;
import aliens.item.Key;
import aliens.item.Lift;
import aliens.item.VDoor;

public class AlienBreedActorFactory implements ActorFactory {

    /**
     * Comparisons are exact and case-sensitive, and a null type throws NullPointerException at the
     * first equals call.
     */
    @Override
    public Actor create(String objectType) {
        // player
        if (objectType.equals("player")) {
            return new Player();
        } else
        // aliens
        if (objectType.equals("alien")) {
            // The "alien" type gives the path-following SmartAlien; plain wandering aliens use
            // "stupid".
            return new SmartAlien();
        } else if (objectType.equals("stupid")) {
            return new StupidAlien();
        } else if (objectType.equals("predator")) {
            // The "predator" type builds a MotherAlien.
            return new MotherAlien();
        } else
        // items
        if (objectType.equals("engine")) {
            return new Engine();
        } else if (objectType.equals("fan")) {
            return new Fan();
        } else if (objectType.equals("generator")) {
            return new Generator();
        } else if (objectType.equals("computer")) {
            return new Computer();
        } else if (objectType.equals("hdoor")) {
            return new HDoor();
        } else if (objectType.equals("vdoor")) {
            return new VDoor();
        } else if (objectType.equals("fdoor")) {
            return new FDoor();
        } else if (objectType.equals("key")) {
            return new Key();
        } else // deposits
        if (objectType.equals("ammo")) {
            return new Ammo();
        } else if (objectType.equals("energy")) {
            return new Energy();
        } else if (objectType.equals("lift")) {
            return new Lift();
        }
        // Reached only when no name matched; the exception propagates out of the game's init, so
        // loading stops.
        throw new IllegalArgumentException("Unrecognized map object type " + objectType);
    }

}
