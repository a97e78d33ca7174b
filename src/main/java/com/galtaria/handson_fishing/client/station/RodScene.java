package com.galtaria.handson_fishing.client.station;

/** The rod scene's default tip point and the rod's scale. */
final class RodScene {
    /**
     * The tip used until the rod node's first frame places it.
     */
    static final float TIP_X = 13, TIP_Y = 10.7f, TIP_Z = 7.85f;
    /**
     * Scene length of one rod unit at size 1.
     */
    static final float SCALE = 0.42f;

    private RodScene() {
    }
}
