// Stand-in for the diagram library's y.view.LayoutMorpher: how a Graph2DLayoutExecutor moves the
// view to the new layout (an animated view change, eased or linear).
package y.view;

public class LayoutMorpher {

    private boolean smoothViewTransform;
    private boolean easedExecution;

    public void setSmoothViewTransform(boolean smoothViewTransform) {
        this.smoothViewTransform = smoothViewTransform;
    }

    public boolean isSmoothViewTransform() {
        return smoothViewTransform;
    }

    public void setEasedExecution(boolean easedExecution) {
        this.easedExecution = easedExecution;
    }

    public boolean isEasedExecution() {
        return easedExecution;
    }
}
