// Stand-in for net.minecraft.util.RandomSource: a seeded random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new SeededRandom(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new SeededRandom(seed);
    }

    int nextInt();

    int nextInt(int bound);

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    // From origin (included) to bound (excluded).
    default int nextInt(int origin, int bound) {
        // Returns origin when origin is not below bound; Minecraft's RandomSource throws
        // IllegalArgumentException there.
        return origin >= bound ? origin : origin + nextInt(bound - origin);
    }

    // Peaks at mode and spreads up to deviation either way.
    default double triangle(double mode, double deviation) {
        return mode + deviation * (nextDouble() - nextDouble());
    }

    default float triangle(float mode, float deviation) {
        return mode + deviation * (nextFloat() - nextFloat());
    }
}

final class SeededRandom implements RandomSource {
    private final Random random;

    SeededRandom(long seed) {
        this.random = new Random(seed);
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
}
