package com.galtaria.handson_fishing.look;

/**
 * The line's run along the rod model, and where the float and hook hang from it.
 */
public final class RodLayout {

    /** (x, y, z) per control point of the line, ending at the tip. */
    public static final float[][] LINE_PATH = {
        { 8.00f, 12.00f, 4.00f },
        { 8.00f, 14.50f, 5.70f },
        { 8.00f, 20.50f, 6.15f },
        { 8.00f, 28.82f, 7.38f },
    };

    /** The point the line hangs from: the last control point. */
    public static final float[] TIP = LINE_PATH[LINE_PATH.length - 1];

    /** How far the float hangs below the tip. */
    public static final float FLOAT_DROP = 5.0f;
    /** How far the hook hangs below the float. */
    public static final float HOOK_DROP = 3.0f;

    /** The fixed attach offset. */
    public static final float ATTACH = 8.0f;

    /** The line's width, in pixels. */
    public static final float LINE_WIDTH = 1.0f;

    private RodLayout() {
    }
}
