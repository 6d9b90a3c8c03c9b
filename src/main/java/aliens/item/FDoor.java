package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;

/**
 * A security door; it looks like a horizontal door.
 */
@Inspectable @InDiagram
public class FDoor extends Door {

    public FDoor() {
        super("images/hdoor.png", 32, 16);
    }
}
