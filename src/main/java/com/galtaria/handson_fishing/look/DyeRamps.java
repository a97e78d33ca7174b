/*
 * Maps an RGB colour to a Ramp of light, base and shadow tones. A static table, filled once when
 * the class loads, holds hand-set ramps keyed by the 24-bit colour of each dye and of three fixed
 * colours. of() masks its input to 24 bits and returns the table entry, or falls back to
 * computed(), which converts to HSL, shifts hue, saturation and lightness per tone, and converts
 * back. Masking in both dyeColor() and of() keeps table keys and lookups in the same 24-bit form.
 */
package com.galtaria.handson_fishing.look;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;

/**
 * Three-tone ramps for colours. The sixteen dye colours and a few fixed colours map to
 * hand-tuned ramps; anything else is derived arithmetically.
 */
public final class DyeRamps {

    public static final int AQUACULTURE_LINE = 0x000000;
    public static final int UNDYED_LINE = 0xE4E1D6;
    public static final int AQUACULTURE_BOBBER = 0xD32A2A;
    public static final int FLOAT_BODY = 0xF1E6CC;
    public static final int THREAD_BANDS = dyeColor(DyeColor.RED);

    /**
     * Must be declared before the static block below, because tune() writes into it during class
     * initialisation.
     */
    private static final Map<Integer, Ramp> TUNED = new HashMap<>();

    static {
        tune(DyeColor.WHITE, 16776692, 15592419, 12763342);
        tune(DyeColor.ORANGE, 16758364, 15764015, 11817788);
        tune(DyeColor.MAGENTA, 15895763, 12999096, 8796815);
        tune(DyeColor.LIGHT_BLUE, 9625321, 5288150, 3830440);
        tune(DyeColor.YELLOW, 16773788, 16109381, 12750651);
        tune(DyeColor.LIME, 13035884, 8831538, 5147195);
        tune(DyeColor.PINK, 16762570, 15765422, 12083855);
        tune(DyeColor.GRAY, 8094601, 5528675, 3553866);
        tune(DyeColor.LIGHT_GRAY, 13552833, 10723998, 7698314);
        tune(DyeColor.CYAN, 6213053, 2333084, 1860727);
        tune(DyeColor.PURPLE, 12286935, 9061557, 5779078);
        tune(DyeColor.BLUE, 7442652, 4542638, 2961528);
        tune(DyeColor.BROWN, 12224339, 9067576, 5978678);
        tune(DyeColor.GREEN, 9809726, 6586398, 4019752);
        tune(DyeColor.RED, 14968907, 12071980, 8135219);
        tune(DyeColor.BLACK, 4934230, 2894899, 1710118);
        TUNED.put(AQUACULTURE_LINE, new Ramp(5262932, 3354935, 2104872));
        TUNED.put(AQUACULTURE_BOBBER, new Ramp(16018510, 13841710, 9577787));
        TUNED.put(FLOAT_BODY, new Ramp(16775399, 15853260, 13285543));
    }

    private DyeRamps() {
    }

    /** The ramp for a base color. Colors without a tuned ramp are computed. */
    public static Ramp of(int rgb) {
        // The mask drops any alpha byte, so an ARGB colour finds the same entry as its RGB form.
        Ramp tuned = TUNED.get(rgb & 0xFFFFFF);
        return tuned != null ? tuned : computed(rgb & 0xFFFFFF);
    }

    public static int dyeColor(DyeColor dye) {
        return dye.getTextureDiffuseColor() & 0xFFFFFF;
    }

    /**
     * Derived ramp: the base keeps the hue with slightly lowered saturation; the light tone is
     * lighter and drifts towards yellow; the shadow is darker, leans towards indigo and is slightly
     * more saturated. Near-grey colors use fixed neutral hues instead.
     */
    public static Ramp computed(int rgb) {
        float[] hsl = hsl(rgb);
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        // Below this saturation the hue is unreliable (hsl() returns hue 0 for pure greys), so
        // fixed neutral hues are used instead.
        boolean achromatic = s < 0.08f;

        float baseS = s * 0.9f;
        int base = rgb(h, baseS, l);

        float lightH = achromatic ? 45f : towards(h, 50f, 12f);
        float lightS = achromatic ? 0.08f : baseS * 0.95f;
        // Lifts lightness by a third of the remaining headroom, but at least 0.1, capped at 0.97:
        // l=0.5 gives 0.66, and l=0.9 gives 0.97.
        float lightL = Math.min(0.97f, l + Math.max(0.1f, (1f - l) * 0.32f));

        float shadowH = achromatic ? 255f : towards(h, 265f, 16f);
        float shadowS = achromatic ? 0.10f : Math.min(1f, baseS * 1.08f + 0.03f);
        // Very dark colours darken harder: l=0.5 gives 0.33, and l=0.1 gives 0.06.
        float shadowL = l * (l < 0.15f ? 0.60f : 0.66f);

        return new Ramp(rgb(lightH, lightS, lightL), base, rgb(shadowH, shadowS, shadowL));
    }

    private static void tune(DyeColor dye, int light, int base, int shadow) {
        TUNED.put(dyeColor(dye), new Ramp(light, base, shadow));
    }

    /** Moves a hue towards the target along the shorter way round, by at most {@code maxDeg}. */
    private static float towards(float hue, float target, float maxDeg) {
        // Signed shortest distance in [-180, 180): from 350 towards 50 it is +60, which the next
        // line clamps to +12, giving 362, wrapped to 2.
        float diff = ((target - hue) % 360f + 540f) % 360f - 180f;
        float moved = hue + Math.max(-maxDeg, Math.min(maxDeg, diff));
        return (moved % 360f + 360f) % 360f;
    }

    private static float[] hsl(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2f;
        float d = max - min;
        // Equal channels mean grey, with no hue or saturation; this also avoids dividing by zero
        // below.
        if (d < 1e-6f) {
            return new float[]{0f, 0f, l};
        }
        float s = d / (1f - Math.abs(2f * l - 1f));
        float h;
        if (max == r) {
            h = 60f * (((g - b) / d) % 6f);
        } else if (max == g) {
            h = 60f * ((b - r) / d + 2f);
        } else {
            h = 60f * ((r - g) / d + 4f);
        }
        // The red branch's remainder can be negative, so 360 is added before wrapping; saturation
        // is clamped against float rounding above 1.
        return new float[]{(h + 360f) % 360f, Math.min(1f, s), l};
    }

    private static int rgb(float h, float s, float l) {
        float c = (1f - Math.abs(2f * l - 1f)) * s;
        float x = c * (1f - Math.abs((h / 60f) % 2f - 1f));
        float m = l - c / 2f;
        float r;
        float g;
        float b;
        // Picks the 60-degree hue sector; a hue of exactly 360 gives sector 6, which the modulo
        // folds back to 0.
        switch ((int) (h / 60f) % 6) {
            case 0 -> { r = c; g = x; b = 0f; }
            case 1 -> { r = x; g = c; b = 0f; }
            case 2 -> { r = 0f; g = c; b = x; }
            case 3 -> { r = 0f; g = x; b = c; }
            case 4 -> { r = x; g = 0f; b = c; }
            default -> { r = c; g = 0f; b = x; }
        }
        return (channel(r + m) << 16) | (channel(g + m) << 8) | channel(b + m);
    }

    private static int channel(float v) {
        // Rounds to the nearest 0..255 value and clamps, so an out-of-range float never spills
        // into a neighbouring channel.
        return Math.max(0, Math.min(255, Math.round(v * 255f)));
    }
}
