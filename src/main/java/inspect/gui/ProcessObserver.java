package inspect.gui;

/** Told once a process (an animation, a model update, a task...) has ended. */
@FunctionalInterface
public interface ProcessObserver {
    void processEnded();
}
