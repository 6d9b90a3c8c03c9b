/*
 * A machine on the map that only stands and animates, from a 96 by 64 image.
 */
package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Instanceable;
import annotations.Moveable;

@Instanceable @Moveable @Inspectable @InDiagram
public class Engine extends Item {

    public Engine() {
        super("images/engine.png", 96, 64);
    }
}
