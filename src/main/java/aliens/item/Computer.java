/*
 * A machine on the map that only stands and animates, from a 48 by 16 pixel image.
 */
package aliens.item;

import annotations.InDiagram;
import annotations.Inspectable;
import annotations.Instanceable;
import annotations.Moveable;

@Instanceable @Moveable @Inspectable @InDiagram
public class Computer extends Item {

    public Computer() {
        super("images/computer.png", 48, 16);
    }
}
