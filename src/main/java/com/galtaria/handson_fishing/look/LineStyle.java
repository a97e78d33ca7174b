package com.galtaria.handson_fishing.look;

/**
 * A line's finish: which tone of its ramp each segment wears, and whether it glows.
 */
public enum LineStyle {

    /** The whole run wears the base tone. */
    PLAIN,
    /** The whole run wears the light tone. */
    SILK,
    /** Segments alternate between the light and shadow tones. */
    BRAIDED,
    /** The base tone, rendered fullbright. */
    GLOW;

    /** The ramp tone for the segment at the given index. */
    public int tone(Ramp ramp, int rhythm) {
        // Adding a constant breaks compilation until it is handled here.
        return switch (this) {
            case SILK -> ramp.light();
            // Only parity counts, so negative indices alternate too (-1 gives shadow).
            case BRAIDED -> (rhythm & 1) == 0 ? ramp.light() : ramp.shadow();
            case PLAIN, GLOW -> ramp.base();
        };
    }

    /** Whether the line renders at full brightness. */
    public boolean fullBright() {
        return this == GLOW;
    }

    /** Whether the tone alternates along the run. */
    public boolean alternates() {
        return this == BRAIDED;
    }
}
