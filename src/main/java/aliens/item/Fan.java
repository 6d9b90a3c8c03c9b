/*
 * A machine on the map that only stands and animates, from a 32 by 32 image.
 */
package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Instanceable;
import annotations.Moveable;

@Instanceable @Moveable @Inspectable @InDiagram
public class Fan extends Item {

    public Fan() {
        super("images/fan.png", 32, 32);
    }
}
