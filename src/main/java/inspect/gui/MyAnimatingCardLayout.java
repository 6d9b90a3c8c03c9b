/*
 * Extends AnimatingCardLayout so that an optional ProcessObserver is told, through processEnded,
 * each time a card animation finishes, after the superclass has handled the end of the animation.
 */
package inspect.gui;

import org.javadev.AnimatingCardLayout;
import org.javadev.effects.SlideAnimation;

public class MyAnimatingCardLayout extends AnimatingCardLayout {

    private ProcessObserver observer;

    public MyAnimatingCardLayout() {
        super();
    }

    public MyAnimatingCardLayout(SlideAnimation slideAnimation) {
        super(slideAnimation);
    }

    public void setObserver(ProcessObserver observer) {
        this.observer = observer;
    }

    @Override
    public void animationFinished() {
        super.animationFinished();
        // With no observer set, finishing an animation behaves exactly as in the superclass.
        if (observer != null) {
            observer.processEnded();
        }
    }
}
