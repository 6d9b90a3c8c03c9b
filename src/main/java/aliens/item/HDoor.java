/*
 * A 32 by 16 pixel door that a key opens.
 */
package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;

/**
 * A horizontal door.
 */
@Inspectable @InDiagram
public class HDoor extends Door {

    public HDoor() {
        super("images/hdoor.png", 32, 16);
    }
}
