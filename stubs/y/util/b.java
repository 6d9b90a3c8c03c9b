/*
 * Stand-in for the diagram library's evaluation-period check (y.util.b), which no registry serves.
 * It always refuses: its evaluation period ended long ago, so YVersion reports it as expired.
 */
package y.util;

final class b {

    /** Start of the evaluation period, in seconds since the epoch. */
    private static final long START = 86400L;

    /** End of the evaluation period, in seconds since the epoch: long past. */
    private static final long END = 2L * 86400L;

    private b() {
    }

    static long b() {
        return START;
    }

    static long c() {
        return END;
    }
}
