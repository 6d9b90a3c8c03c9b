// Stand-in for the diagram library's y.view.BridgeCalculator. It keeps the crossing mode;
// this stand-in draws no bridges where edges cross.
package y.view;

public class BridgeCalculator {

    private short crossingMode;

    public void setCrossingMode(short crossingMode) {
        this.crossingMode = crossingMode;
    }

    public short getCrossingMode() {
        return crossingMode;
    }
}
