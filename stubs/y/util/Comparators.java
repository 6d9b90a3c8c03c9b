/*
 * Stand-in for the diagram library's y.util.Comparators, which no registry serves: only the members
 * that SkipList and YVersion use.
 */
package y.util;

import java.util.Comparator;

public final class Comparators {

    /** The library's shared counter that SkipList and YVersion read; it starts at zero. */
    public static int z;

    private Comparators() {
    }

    /** Orders objects by their own Comparable order. */
    public static Comparator createComparableComparator() {
        return (a, b) -> ((Comparable) a).compareTo(b);
    }
}
