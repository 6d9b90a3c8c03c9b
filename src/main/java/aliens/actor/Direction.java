package aliens.actor;

/**
 * The eight directions an actor can face; the short name picks its image file.
 */
public enum Direction {
    NORTH("n", 0, -1),
    NORTH_EAST("ne", 1, -1),
    EAST("e", 1, 0),
    SOUTH_EAST("se", 1, 1),
    SOUTH("s", 0, 1),
    SOUTH_WEST("sw", -1, 1),
    WEST("w", -1, 0),
    NORTH_WEST("nw", -1, -1);

    private final String shortName;
    private final int xOffset, yOffset;

    private Direction(String shortName, int xOffset, int yOffset) {
        this.shortName = shortName;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public String getShortName() {
        return shortName;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    /**
     * The direction of the given -1/0/1 offsets; null when both are 0.
     */
    public static Direction getFromOffset(int xOffset, int yOffset) {
        for (Direction direction : values()) {
            if (direction.xOffset == Integer.signum(xOffset) && direction.yOffset == Integer.signum(yOffset)) {
                return direction;
            }
        }
        return null;
    }
}
