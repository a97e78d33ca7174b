package com.galtaria.handson_fishing.client.rod;

import org.joml.Matrix4f;

/**
 * The level and hand projection matrices of the frame being drawn, captured
 * where they are set.
 */
public final class FrameMatrices {
    private static final Matrix4f LEVEL = new Matrix4f();
    private static final Matrix4f HAND = new Matrix4f();

    private FrameMatrices() {
    }

    public static void level(Matrix4f projection) {
        // The values are copied, so the caller may reuse its own matrix.
        LEVEL.set(projection);
    }

    public static void hand(Matrix4f projection) {
        HAND.set(projection);
    }

    static Matrix4f level() {
        // A copy is returned, so callers can transform it without changing the captured matrix.
        return new Matrix4f(LEVEL);
    }

    static Matrix4f hand() {
        return new Matrix4f(HAND);
    }
}
