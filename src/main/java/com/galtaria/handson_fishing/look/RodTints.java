package com.galtaria.handson_fishing.look;

/**
 * The rod model's tint indices: five parts, three tones each in {@link Ramp}'s
 * LIGHT/BASE/SHADOW order.
 */
public final class RodTints {

    /**
     * Each constant is the first index of its part. Adding Ramp.LIGHT, BASE or SHADOW gives the
     * tint, e.g. BANDS+SHADOW = 11. COUNT is 5 parts times 3.
     */
    public static final int LINE = 0;
    public static final int CAP = 3;
    public static final int BODY = 6;
    public static final int BANDS = 9;
    public static final int GRIP = 12;
    public static final int COUNT = 15;

    private RodTints() {
    }
}
