/*
 * A machine that only stands and animates on the map, from a 32 by 16 pixel image.
 */
package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Instanceable;
import annotations.Moveable;

@Instanceable @Moveable @Inspectable @InDiagram
public class Generator extends Item {

    public Generator() {
        super("images/generator.png", 32, 16);
    }
}
