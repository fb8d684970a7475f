// Stand-in for the game's random source (net.minecraft.util.RandomSource): only what the mod calls.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/** A source of random numbers; the stand-in is backed by {@link java.util.Random}. */
public interface RandomSource {
    /** A new source with a random seed. */
    static RandomSource create() {
        return create(ThreadLocalRandom.current().nextLong());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }

    int nextInt();

    /** A value from 0 (inclusive) to bound (exclusive). */
    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /** The stand-in's one implementation. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
