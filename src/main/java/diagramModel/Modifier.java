/*
 * Turns reflected modifier bits into UML notations. The of method always yields exactly one
 * visibility first, then STATIC and then ABSTRACT when those bits are set. As a result, joined
 * notations read like "+{static}".
 */
package diagramModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The modifiers a UML line shows, visibility first.
 */
public enum Modifier {
    PUBLIC("+"), PROTECTED("#"), PACKAGE("~"), PRIVATE("-"), STATIC("{static}"), ABSTRACT("{abstract}");

    private final String umlNotation;

    Modifier(String umlNotation) {
        this.umlNotation = umlNotation;
    }

    public String getUMLNotation() {
        return umlNotation;
    }

    /**
     * The modifiers of reflected modifier bits; a member without a visibility keyword is PACKAGE.
     */
    static List<Modifier> of(int mod) {
        List<Modifier> modifiers = new ArrayList<Modifier>();
        if (java.lang.reflect.Modifier.isPublic(mod)) {
            modifiers.add(PUBLIC);
        } else if (java.lang.reflect.Modifier.isProtected(mod)) {
            modifiers.add(PROTECTED);
        } else if (java.lang.reflect.Modifier.isPrivate(mod)) {
            modifiers.add(PRIVATE);
        } else {
            // Bits that are neither public, protected nor private mean package access: 0 gives
            // [PACKAGE], while public static (0x9) gives [PUBLIC, STATIC].
            modifiers.add(PACKAGE);
        }
        if (java.lang.reflect.Modifier.isStatic(mod)) {
            modifiers.add(STATIC);
        }
        if (java.lang.reflect.Modifier.isAbstract(mod)) {
            modifiers.add(ABSTRACT);
        }
        return modifiers;
    }
}
