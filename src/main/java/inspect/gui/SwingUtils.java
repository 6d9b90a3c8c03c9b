/*
 * Holds constants and static helpers shared by the inspect GUI: fixed colours, a maximum text
 * field size, the wrapper classes, and icons loaded once from the class path. makeObjectFromString
 * parses typed text into a value of a primitive, wrapper or String type. validatePrimitiveInput
 * calls that same method, so validation and parsing cannot disagree. The dialog helpers size,
 * centre, show and close dialogs, and they turn on translucency only for undecorated dialogs on
 * devices that support it.
 */
package inspect.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * Colours, icons and helpers shared by the inspect panels and dialogs.
 */
public final class SwingUtils {

    public static final Color STD_GREY = new Color(110, 110, 110);
    public static final Color LT_TEXT = new Color(255, 255, 255);
    public static final Color DK_TEXT_GREY = new Color(60, 60, 60);
    public static final Color BCK_DISABLED_GREY = new Color(190, 190, 190);
    public static final Color LT_GREY = new Color(238, 238, 238);
    public static final Color BLUE = new Color(60, 110, 170);
    public static final Color RED = new Color(180, 60, 50);
    public static final Color HIGHLIGHTED = new Color(255, 250, 180);
    public static final Color DIALOG_BLUE = new Color(45, 85, 135);

    public static final Dimension TEXTFIELD_MAX_DIMENSION = new Dimension(150, 24);

    /**
     * The boxed counterparts of the eight primitive types, held in an unmodifiable list.
     */
    public static final List<Class<?>> WRAPPERS = Collections.unmodifiableList(Arrays.asList(
            Boolean.class, Byte.class, Character.class, Short.class,
            Integer.class, Long.class, Float.class, Double.class));

    /**
     * Loaded when the class is first initialized, each from /inspect/icons/<name>.png on the class
     * path.
     */
    public static final ImageIcon expandIcon = icon("expand");
    public static final ImageIcon collapseIcon = icon("collapse");
    public static final ImageIcon newSmall = icon("newSmall");
    public static final ImageIcon run = icon("run");
    public static final ImageIcon runPressed = icon("runPressed");
    public static final ImageIcon okIcon = icon("ok");
    public static final ImageIcon okIconPressed = icon("okPressed");
    public static final ImageIcon okIconDisabled = icon("okDisabled");
    public static final ImageIcon okGrey = icon("okGrey");
    public static final ImageIcon okGreyPressed = icon("okGreyPressed");
    public static final ImageIcon closeIcon = icon("close");
    public static final ImageIcon closePressedIcon = icon("closePressed");
    public static final ImageIcon block = icon("block");
    public static final ImageIcon blockDisabled = icon("blockDisabled");
    public static final ImageIcon check = icon("check");
    public static final ImageIcon checkPressed = icon("checkPressed");
    public static final ImageIcon inspectIcon = icon("inspect");
    public static final ImageIcon inspectPressed = icon("inspectPressed");

    private SwingUtils() {
    }

    private static ImageIcon icon(String name) {
        return new ImageIcon(SwingUtils.class.getResource("/inspect/icons/" + name + ".png"));
    }

    /**
     * True exactly when makeObjectFromString accepts the text for the type.
     */
    public static boolean validatePrimitiveInput(String text, Class<?> type) {
        // Any RuntimeException counts as invalid. Null text is therefore rejected for every type
        // except String, where it is returned unchanged and counts as valid.
        try {
            makeObjectFromString(text, type);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Converts the text to a value of a primitive, wrapper or String type (primitives boxed).
     *
     * @throws IllegalArgumentException when the text is no value of the type
     */
    public static Object makeObjectFromString(String text, Class<?> type) {
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            // Parsed as signed decimal; out-of-range text such as "2147483648" throws
            // NumberFormatException, which is a subclass of IllegalArgumentException.
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        } else if (type == byte.class || type == Byte.class) {
            // "128" is out of range for byte and is rejected the same way.
            return Byte.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            // Unlike the integer parsers, these accept forms such as "1e3" and "NaN" and ignore
            // surrounding whitespace.
            return Float.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            // Stricter than Boolean.valueOf, which maps any other text to false: only "true" or
            // "false" pass, in any letter case, and all other text reaches the final throw.
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.valueOf(text);
            }
        } else if (type == char.class || type == Character.class) {
            // Exactly one char is required; "" or "ab" falls through to the throw.
            if (text.length() == 1) {
                return text.charAt(0);
            }
        }
        // Reached by rejected boolean or char text and by any type not listed above, such as
        // Object.
        throw new IllegalArgumentException("\"" + text + "\" is no " + type.getSimpleName());
    }

    private static boolean supports(JDialog dialog, WindowTranslucency translucency) {
        GraphicsDevice device = dialog.getGraphicsConfiguration().getDevice();
        // Both checks require an undecorated dialog, because Swing refuses to change the opacity
        // or background alpha of a decorated window.
        return dialog.isUndecorated() && device.isWindowTranslucencySupported(translucency);
    }

    /**
     * Shows the (modal) dialog, fading it in where the window system supports translucency.
     */
    public static void fadeIn(final JDialog dialog) {
        if (supports(dialog, WindowTranslucency.TRANSLUCENT)) {
            dialog.setOpacity(0F);
            // Every 20 ms the opacity rises by 0.1, so the dialog is fully opaque after about ten
            // ticks, roughly 200 ms. Math.min keeps float rounding from passing 1.
            final Timer timer = new Timer(20, null);
            timer.addActionListener(e -> {
                float opacity = Math.min(1F, dialog.getOpacity() + 0.1F);
                dialog.setOpacity(opacity);
                if (opacity >= 1F) {
                    timer.stop();
                }
            });
            // Started before setVisible because setVisible blocks while a modal dialog is open;
            // the timer still fires on the event thread during that time.
            timer.start();
        }
        dialog.setVisible(true);
    }

    public static void fadeOut(JDialog dialog) {
        // Hides at once without any animation; dispose then releases the window's native
        // resources.
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Sizes the dialog to its content (at least its content pane's minimum size) and centres it
     * over the parent. Where possible the dialog's back is made transparent, so the drop shadow
     * falls on the parent.
     */
    public static void createDialogBackPanel(JDialog dialog, Container parentContentPane) {
        // Per-pixel translucency lets the fully transparent background show through wherever the
        // content pane paints nothing.
        if (supports(dialog, WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
            ((JComponent) dialog.getContentPane()).setOpaque(false);
            dialog.setBackground(new Color(0, 0, 0, 0));
        }
        dialog.pack();
        Dimension min = dialog.getContentPane().getMinimumSize();
        Dimension size = dialog.getSize();
        // pack can come out smaller than the content pane's minimum: a 200x100 pack against a
        // 300x80 minimum gives 300x100.
        dialog.setSize(Math.max(size.width, min.width), Math.max(size.height, min.height));
        dialog.setLocationRelativeTo(parentContentPane);
    }
}
