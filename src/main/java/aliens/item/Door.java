package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Show;

import org.newdawn.slick.tiled.TiledMap;

/**
 * A door on wall tiles; the player opens it with a key.
 */
@Inspectable @InDiagram
public abstract class Door extends Item {

    /** True once the door has been opened. */
    @Show private boolean open = false;

    protected Door(String image, int width, int height) {
        super(image, width, height);
        // frame 0 shows the door closed, frame 1 open
        getCurrentAnimation().stop();
        getCurrentAnimation().setCurrentFrame(0);
    }

    /** True once the door has been opened. */
    @Show
    public boolean isOpen() {
        return open;
    }

    /** Opens the door: the wall tiles under it are removed. */
    @Show
    public void open() {
        TiledMap map = game.getMap();
        int tw = map.getTileWidth();
        int th = map.getTileHeight();
        int x1 = (int) Math.ceil((getX() + getWidth()) / tw) - 1;
        int y1 = (int) Math.ceil((getY() + getHeight()) / th) - 1;
        for (int tx = (int) Math.floor(getX() / tw); tx <= x1; tx++) {
            for (int ty = (int) Math.floor(getY() / th); ty <= y1; ty++) {
                if (tx >= 0 && ty >= 0 && tx < map.getWidth() && ty < map.getHeight()) {
                    game.removeWall(tx, ty);
                }
            }
        }
        open = true;
        getCurrentAnimation().setCurrentFrame(getCurrentAnimation().getFrameCount() - 1);
    }
}
