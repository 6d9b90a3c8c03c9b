/*
 * A single shared cache that loads each sprite sheet once per resource path and hands out
 * animations built on those sheets. The constructor preloads all the listed sheets when the class
 * is initialised, so a missing image fails there with a RuntimeException. Each animation call
 * returns a new Animation, but calls for the same path share one cached SpriteSheet.
 */
package aliens.game;

import aliens.actor.Direction;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.newdawn.slick.Animation;
import org.newdawn.slick.SpriteSheet;

public class AnimationCache {
	
	private static AnimationCache instance = new AnimationCache();
	
	private Map<String, SpriteSheet> cachedSpriteSheets;
	
	private AnimationCache() {
		cachedSpriteSheets = new HashMap<>();
		
        loadSpriteSheet("images/ammo.png", 16, 16);
        loadSpriteSheet("images/computer.png", 48, 16);
        loadSpriteSheet("images/energy.png", 16, 16);
        loadSpriteSheet("images/engine.png", 96, 64);
        loadSpriteSheet("images/fan.png", 32, 32);
        loadSpriteSheet("images/generator.png", 32, 16);
        loadSpriteSheet("images/hdoor.png", 32, 16);
        loadSpriteSheet("images/key.png", 16, 16);
        loadSpriteSheet("images/large_explosion.png", 32, 32);
        loadSpriteSheet("images/lift.png", 48, 48);
        loadSpriteSheet("images/money.png", 16, 16);
        loadSpriteSheet("images/small_explosion.png", 16, 16);
        loadSpriteSheet("images/vdoor.png", 16, 32);
        
        // Loaded here only to fill the cache; the returned maps are dropped.
        loadDirectedAnimations("images/alien_%s.png", 32, 32, 100);
        loadDirectedAnimations("images/bullet_%s.png", 16, 16, 100);
        loadDirectedAnimations("images/player_%s.png", 32, 32, 100);
        
        loadSpriteSheet("images/player_die.png", 32, 32);
        
        loadSpriteSheet("images/predator.png", 112, 162);
	}
	
	public static AnimationCache getInstance() {
		return instance;
	}
	
	protected final SpriteSheet loadSpriteSheet(String resource, int tw, int th) {
		 try {
			 // The path alone is the key, so a later call with the same path and a different tile
			 // size gets the first sheet.
			 SpriteSheet sp = cachedSpriteSheets.get(resource);
			 if (sp == null) {
				 sp = new SpriteSheet(resource, tw, th);
				 cachedSpriteSheets.put(resource, sp);
			 }
			 return sp;
        } catch (Throwable e) {
        	// Any load error is wrapped unchecked, so the constructor and callers need no throws
        	// clause.
        	throw new RuntimeException(e);
        }
	}
	
	public Animation loadAnimation(String resource, int tw, int th, int duration) {
		return new Animation(loadSpriteSheet(resource, tw, th), duration);
	}
	
	public final Map<Direction, Animation> loadDirectedAnimations(String resourcePattern, int tw, int th, int duration) {
        // One entry per Direction value, in enum order.
        Map<Direction, Animation> animations = new EnumMap<>(Direction.class);
        
        for (Direction direction : Direction.values()) {
            // The pattern's %s is filled with the direction's short name, giving one image per
            // direction.
            Animation animation = loadAnimation(String.format(resourcePattern, direction.getShortName()), tw, th, duration);
            // Ping-pong plays the frames forward, then backward, then repeats.
            animation.setPingPong(true);
            
            animations.put(direction, animation);
        }
        
        return animations;
    }
}
