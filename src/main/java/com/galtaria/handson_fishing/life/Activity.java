package com.galtaria.handson_fishing.life;

import net.minecraft.server.level.ServerLevel;

/**
 * How eager fish are to feed right now, as a factor on feeding chances. Dawn
 * and dusk raise it, night lowers it, rain raises it and the last BEFORE_RAIN
 * ticks before rain raise it more. Without a sky it is always 1.
 */
public final class Activity {
    private static final int DAWN = 23500;
    private static final int DUSK = 12500;
    private static final int TWILIGHT = 1800;
    private static final float TWILIGHT_GAIN = 2.0f;
    private static final float NIGHT = 0.7f;
    private static final int BEFORE_RAIN = 6000;
    private static final float RAIN_COMING = 2.0f;
    private static final float RAINING = 1.3f;

    private Activity() {}

    public static float of(ServerLevel level) {
        if (!level.dimensionType().hasSkyLight()) {
            return 1.0f;
        }
        // Time of day wraps every 24000 ticks, e.g. 36000 gives 12000.
        int day = (int) (level.getOverworldClockTime() % 24000L);
        boolean night = day > 13500 && day < 22500;
        float twilight = Math.max(near(day, DAWN), near(day, DUSK));
        // E.g. at the dusk peak 12500, 1 + 2 × 1 = 3; deep night gives 0.7; the dawn peak in rain
        // gives 3 × 1.3 = 3.9.
        float time = (night ? NIGHT : 1.0f) + TWILIGHT_GAIN * twilight;
        return time * weather(level);
    }

    /** 1 at the peak, easing smoothly to 0 at TWILIGHT ticks away. */
    private static float near(int day, int peak) {
        int off = Math.abs(day - peak);
        // The distance wraps midnight, e.g. day 100 against dawn 23500 is 600 ticks, not 23400.
        off = Math.min(off, 24000 - off);
        if (off >= TWILIGHT) {
            return 0f;
        }
        float t = 1f - off / (float) TWILIGHT;
        return t * t * (3f - 2f * t);
    }

    private static float weather(ServerLevel level) {
        if (level.isRaining()) {
            return RAINING;
        }
        var data = level.getServer().getWeatherData();
        // Rain counts as coming only when no clear spell is set and the rain countdown is below
        // BEFORE_RAIN.
        boolean coming = data.getClearWeatherTime() <= 0
                && data.getRainTime() > 0
                && data.getRainTime() < BEFORE_RAIN;
        return coming ? RAIN_COMING : 1.0f;
    }
}
