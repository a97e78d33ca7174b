// Stand-in for net.minecraft.util.Mth: the maths helpers this mod calls.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = PI / 2f;
    public static final float TWO_PI = PI * 2f;
    public static final float DEG_TO_RAD = PI / 180f;
    public static final float RAD_TO_DEG = 180f / PI;

    private Mth() {
    }

    /**
     * Minecraft reads sin and cos from a precomputed table, so its results differ slightly from
     * these exact ones.
     */
    public static float sin(double value) {
        return (float) Math.sin(value);
    }

    public static float cos(double value) {
        return (float) Math.cos(value);
    }

    /**
     * Minecraft's Mth.atan2 is its own approximation; this calls Math.atan2.
     */
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static int lerpInt(float delta, int start, int end) {
        return start + floor(delta * (end - start));
    }

    public static float square(float value) {
        return value * value;
    }

    public static double square(double value) {
        return value * value;
    }

    // A random int from min to max, both included (min when max is not above it).
    public static int nextInt(RandomSource random, int min, int max) {
        return min >= max ? min : random.nextInt(max - min + 1) + min;
    }

    // The angle in degrees brought into [-180, 180).
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360f;
        if (wrapped >= 180f) {
            wrapped -= 360f;
        }
        if (wrapped < -180f) {
            wrapped += 360f;
        }
        return wrapped;
    }

    public static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360d;
        if (wrapped >= 180d) {
            wrapped -= 360d;
        }
        if (wrapped < -180d) {
            wrapped += 360d;
        }
        return wrapped;
    }

    // Interpolates angles along the shorter way round.
    public static float rotLerp(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }

    // Turns from current toward target the shorter way round, by at most step degrees.
    public static float approachDegrees(float current, float target, float step) {
        return current + clamp(wrapDegrees(target - current), -Math.abs(step), Math.abs(step));
    }
}
