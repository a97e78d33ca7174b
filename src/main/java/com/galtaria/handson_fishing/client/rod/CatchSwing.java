package com.galtaria.handson_fishing.client.rod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Lets a caught fish swing on its rope below the rod tip. Position and velocity
 * carry over from frame to frame, and the rope never stretches past its length.
 */
final class CatchSwing {
    /** Rope length from the tip to the catch. */
    static final double LINE = 0.4;

    /**
     * Downward acceleration, in blocks per second squared.
     */
    private static final double GRAVITY = 14.0;
    /** Fraction of speed kept after one second. */
    private static final double KEEP = 0.25;
    /** Longest physics step, so a hitch can't fling the rope. */
    private static final double MAX_STEP = 0.05;

    private static final Map<Integer, CatchSwing> SWINGS = new HashMap<>();

    private Vec3 at;
    private Vec3 speed = Vec3.ZERO;
    private long last;

    private CatchSwing(Vec3 at) {
        this.at = at;
        this.last = System.nanoTime();
    }

    /**
     * Where the catch is this frame, given where it starts and where its rope
     * comes from.
     */
    static Vec3 hang(int id, Vec3 from, Vec3 tip) {
        // Catches vanish without telling us, so shed stale ones when the map
        // grows.
        if (SWINGS.size() > 16 && !SWINGS.containsKey(id)) {
            // This also drops swings still in use; they restart at their given start position on
            // the next call.
            SWINGS.clear();
        }
        return SWINGS.computeIfAbsent(id, k -> new CatchSwing(from)).step(tip);
    }

    /**
     * Has no effect until the id has a swing.
     */
    static void kick(int id, Vec3 push) {
        CatchSwing swing = SWINGS.get(id);
        if (swing != null) {
            swing.speed = swing.speed.add(push);
        }
    }

    static void end(int id) {
        SWINGS.remove(id);
    }

    private Vec3 step(Vec3 tip) {
        long now = System.nanoTime();
        // Elapsed seconds, capped at 0.05 s, so a 0.2 s hitch advances the swing by only 0.05 s.
        double dt = Math.min(MAX_STEP, (now - last) / 1.0e9);
        last = now;
        // Two calls in the same clock tick leave the catch where it was.
        if (dt <= 0.0) {
            return at;
        }
        // The damping is raised to the power dt so the decay does not depend on frame rate. At 60
        // fps each frame keeps about 0.977, which compounds to 0.25 over a second.
        speed = speed.add(0.0, -GRAVITY * dt, 0.0).scale(Math.pow(KEEP, dt));
        Vec3 next = at.add(speed.scale(dt));
        Vec3 out = next.subtract(tip);
        double length = out.length();
        if (length > LINE && length > 1.0e-6) {
            Vec3 along = out.scale(1.0 / length);
            next = tip.add(along.scale(LINE));
            // Drop the velocity that would stretch the rope.
            double outward = speed.dot(along);
            // Inward motion is kept so the catch can swing back toward the tip.
            if (outward > 0.0) {
                speed = speed.subtract(along.scale(outward));
            }
        }
        at = next;
        return at;
    }
}
