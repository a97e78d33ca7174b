package com.galtaria.handson_fishing.look;

/**
 * Three tones of one colour: the light side, the base and the shadow.
 */
public record Ramp(int light, int base, int shadow) {

    public static final int LIGHT = 0;
    public static final int BASE = 1;
    public static final int SHADOW = 2;

    public int tone(int index) {
        // Any value other than LIGHT or SHADOW yields the base tone.
        return index == LIGHT ? light : (index == SHADOW ? shadow : base);
    }
}
