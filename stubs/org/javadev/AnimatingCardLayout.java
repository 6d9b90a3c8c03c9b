// Stand-in for org.javadev.AnimatingCardLayout: a CardLayout whose switches take the animation
// duration; animationFinished() is called on the Swing thread once each switch is over. The
// animation itself is not drawn: the new card shows at once.
package org.javadev;

import java.awt.CardLayout;
import java.awt.Container;

import javax.swing.Timer;

import org.javadev.effects.SlideAnimation;

public class AnimatingCardLayout extends CardLayout {

    private final SlideAnimation animation;
    private int animationDuration = 500;
    private Container parent;

    public AnimatingCardLayout() {
        this(new SlideAnimation());
    }

    public AnimatingCardLayout(SlideAnimation animation) {
        this.animation = animation;
    }

    public SlideAnimation getAnimation() {
        return animation;
    }

    public void setAnimationDuration(int milliseconds) {
        this.animationDuration = milliseconds;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    @Override
    public void show(Container parent, String name) {
        this.parent = parent;
        super.show(parent, name);
        Timer timer = new Timer(Math.max(1, animationDuration), e -> animationFinished());
        timer.setRepeats(false);
        timer.start();
    }

    /** Called when a switch is over; lays out and repaints the container. */
    public void animationFinished() {
        parent.revalidate();
        parent.repaint();
    }
}
