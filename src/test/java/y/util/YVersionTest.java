/*
 * Runs YVersion.main with System.out captured. It checks that the version is printed first and the
 * evaluation is reported expired, with no remaining period. The finally block restores System.out
 * even when main throws.
 */
package y.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class YVersionTest {

    @Test
    public void printsTheVersionAndRefusesTheEvaluation() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            YVersion.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String text = out.toString();
        assertTrue(text.startsWith("2.9.0.2"));
        assertTrue(text.contains("Evaluation time expired"));
        assertFalse(text.contains("Remaining Evaluation Period"));
    }
}
