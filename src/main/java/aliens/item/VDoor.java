/*
 * A 16 by 32 pixel door that a key opens, standing upright.
 */
package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;

/**
 * A vertical door.
 */
@Inspectable @InDiagram
public class VDoor extends Door {

    public VDoor() {
        super("images/vdoor.png", 16, 32);
    }
}
