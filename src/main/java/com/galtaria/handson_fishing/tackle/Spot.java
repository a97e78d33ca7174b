package com.galtaria.handson_fishing.tackle;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * How good a fishing spot is, measured at the hook: how far out from the angler and how deep,
 * folded into an index from 0 to 1 that sets how fast fish bite.
 */
public final class Spot {
    private Spot() {}

    /** Distance range, in blocks, over which the distance share rises from 0 to 1. */
    static final double SHY_NEAR = 4, SHY_FAR = 14;
    /** Depth range, in blocks, over which the depth share rises from 0 to 1. */
    static final double SHALLOW = 1, DEEP = 4;
    /** The weight distance gets in the index; depth gets the rest. */
    static final double DISTANCE_SHARE = 0.65;

    /** Wait multipliers at index 0 and 1; {@link #pace} is their inverse. */
    static final double WAIT_NEAR = 2.0, WAIT_FAR = 0.6;

    /** {@link #top} at index 0, and {@link #lean} at index 1. */
    static final double TOP_NEAR = 0.6, LEAN_FAR = 1.0;

    public static final double POOR = 0.3;

    /** The index of the spot the tackle is at; without an angler, distance counts as {@link #SHY_FAR}. */
    static double of(TackleEntity tackle) {
        Player angler = tackle.angler();
        double out = angler == null ? SHY_FAR
                : Math.hypot(tackle.getX() - angler.getX(), tackle.getZ() - angler.getZ());
        return of(out, tackle.waterDepth);
    }

    /** The index from a horizontal distance and a water depth; an unknown depth counts as half. */
    public static double of(double distance, double depth) {
        // Distance 9 gives t = 0.5, so far is 0.5. 4 blocks or less gives 0, and 14 or more gives
        // 1.
        double far = smoothstep((distance - SHY_NEAR) / (SHY_FAR - SHY_NEAR));
        double deep = Double.isNaN(depth) ? 0.5
                : smoothstep((depth - SHALLOW) / (DEEP - SHALLOW));
        // Distance 9 and depth 2.5 give 0.65·0.5 + 0.35·0.5 = 0.5. The result always stays within
        // 0 to 1.
        return DISTANCE_SHARE * far + (1 - DISTANCE_SHARE) * deep;
    }

    /** How fast fish bite at a spot, relative to the base rate. */
    public static double pace(double index) {
        // Index 0 gives 0.5, and index 1 gives 1/0.6 ≈ 1.67.
        return 1 / Mth.lerp(index, WAIT_NEAR, WAIT_FAR);
    }

    public static double top(double index) {
        return Mth.lerp(index, TOP_NEAR, LEAN_FAR);
    }

    public static double lean(double index) {
        return LEAN_FAR * index;
    }

    private static double smoothstep(double t) {
        double x = Mth.clamp(t, 0, 1);
        // 3x² − 2x³ is flat at both ends; 0.5 maps to 0.5.
        return x * x * (3 - 2 * x);
    }
}
