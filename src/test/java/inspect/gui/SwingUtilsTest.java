/*
 * Checks that SwingUtils' makeObjectFromString and validatePrimitiveInput agree for each
 * primitive, wrapper, char and String type. The good text of each case must convert to its value
 * and pass validation. The bad text must fail validation and make the conversion throw
 * IllegalArgumentException, and Object is refused in both ways.
 */
package inspect.gui;

import static inspect.gui.SwingUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class SwingUtilsTest {

    /** type, good text, its value, bad text */
    private static final Object[][] CASES = {
        {int.class, "-7", -7, "7.5"}, {Integer.class, "12", 12, ""},
        {long.class, "9000000000", 9000000000L, "1e3"}, {short.class, "-32768", (short) -32768, "32768"},
        {byte.class, "127", (byte) 127, "128"}, {float.class, "2.5", 2.5f, "two"},
        {Double.class, "1e-3", 1e-3, "1,5"}, {boolean.class, "TRUE", true, "1"},
        {Boolean.class, "false", false, "yes"}, {char.class, "q", 'q', "qq"},
        {Character.class, "7", '7', ""}, {String.class, "", "", null},
    };

    @Test
    public void textIsConvertedForEachTypeAndBadTextRefused() {
        for (Object[] c : CASES) {
            Class<?> type = (Class<?>) c[0];
            // assertEquals compares boxed objects, so the expected value must have the exact
            // wrapper type; hence the (short) and (byte) casts in CASES.
            assertEquals(type.getName(), c[2], makeObjectFromString((String) c[1], type));
            assertTrue(type.getName(), validatePrimitiveInput((String) c[1], type));
            // String's case has no bad text, so for it only the good text is checked.
            if (c[3] != null) {
                assertFalse(type + " " + c[3], validatePrimitiveInput((String) c[3], type));
                assertRefused((String) c[3], type);
            }
        }
        assertFalse(validatePrimitiveInput("x", Object.class));
        assertRefused("x", Object.class);
    }

    private static void assertRefused(String text, Class<?> type) {
        try {
            makeObjectFromString(text, type);
            fail(type + " accepted " + text);
        } catch (IllegalArgumentException expected) {
        }
    }
}
