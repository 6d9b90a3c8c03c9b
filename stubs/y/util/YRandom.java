/*
 * Stand-in for the diagram library's y.util.YRandom, which no registry serves: a seeded random
 * source that hands on to java.util.Random.
 */
package y.util;

import java.util.Random;

public class YRandom {

    private final Random random;

    public YRandom(long seed) {
        random = new Random(seed);
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }
}
