// Stand-in for org.javadev.effects.SlideAnimation (AnimatingCardLayout library): the slide effect
// of a card switch. The stand-in's layout does not draw it.
package org.javadev.effects;

public class SlideAnimation {
}
