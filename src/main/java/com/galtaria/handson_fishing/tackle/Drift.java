package com.galtaria.handson_fishing.tackle;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** Drift: while the hook waits for a bite, the float wanders with the water — a steady push away from
 *  blocked water and the angler, carried along by any current, fading out once it has drifted REACH
 *  from where it settled. It never pulls a fish; it just isn't frozen. */
final class Drift {

    /** Ticks of bobbing before the drift starts. */
    static final int AFTER = 40;
    /** Steady swim speed, blocks/tick. */
    static final double SPEED = 0.006;
    /** Steering grip, per tick. */
    static final double GRIP = 0.04;
    /** How strongly the water's flow carries the float. */
    private static final double CURRENT = 0.025;
    /** How far the float may drift from where it settled before the drift stops. */
    static final double REACH = 2.5;
    /** The width, blocks, of the band over which the drift fades out before REACH, so it reads as a
     *  slowing to a stop. */
    private static final double SLOW_OVER = 1.0;

    /** How many blocks out in each direction to test for blocked water. */
    private static final int LOOK = 3;
    /** Ticks between re-choosing a heading; nothing dithers every tick. */
    private static final int LOOK_EVERY = 20;
    /** Weight of the push away from the angler. */
    private static final double FROM_ANGLER = 0.6;

    private Vec3 from;
    private Vec3 heading = Vec3.ZERO;
    /**
     * Starting one full interval back makes the first active tick choose a heading at once instead
     * of drifting on a zero heading.
     */
    private int looked = -LOOK_EVERY;

    /** Start a fresh drift at the tackle's current place, so the distance is measured from where it
     *  sits now. */
    void reset(TackleEntity tackle) {
        from = tackle.position();
        heading = Vec3.ZERO;
        looked = -LOOK_EVERY;
    }

    /** The velocity to add this tick. Zero while it settles, then the wander plus the current, fading
     *  out as the float nears REACH. */
    Vec3 pull(TackleEntity tackle, int ticks) {
        // A drift that was never reset measures from wherever the tackle is on its first call.
        if (from == null) reset(tackle);
        if (ticks < AFTER) return Vec3.ZERO;

        // The heading is re-chosen every LOOK_EVERY ticks, so at 40, 60, 80 and so on, and held in
        // between.
        if (ticks - looked >= LOOK_EVERY) {
            looked = ticks;
            heading = heading(tackle);
        }

        // Only horizontal distance counts, so bobbing up and down never uses up the reach. With
        // REACH 2.5 and SLOW_OVER 1, a float 2.0 blocks out gets half speed, 1.5 or less full
        // speed, and 2.5 or more none.
        double gone = tackle.position().subtract(from).horizontalDistance();
        // Fades to nothing over the last SLOW_OVER blocks before REACH.
        double left = Mth.clamp((REACH - gone) / SLOW_OVER, 0, 1);
        // The water's own flow carries the float with it, so the wander rides on top of the current.
        return heading.scale(SPEED).add(flow(tackle)).scale(left);
    }

    /** The horizontal direction the float would rather be going: away from blocked water and away from
     *  the angler. Zero when nothing presses. */
    private static Vec3 heading(TackleEntity tackle) {
        Vec3 at = tackle.position();
        Vec3 away = Vec3.ZERO;

        /* Each blocked direction pushes the float back, harder the closer the block. */
        for (int i = 0; i < 16; i++) {
            // Sixteen directions, 22.5 degrees apart.
            float angle = Mth.TWO_PI * i / 16;
            double dx = Mth.cos(angle), dz = Mth.sin(angle);
            for (int r = 1; r <= LOOK; r++) {
                if (!WaterSurface.open(tackle.level(), at.x + dx * r, at.y + 0.1, at.z + dz * r)) {
                    // Only the nearest blocked step in each direction counts, weighted 1/r: a
                    // block one out pushes 1, one three out pushes a third.
                    away = away.subtract(dx / r, 0, dz / r);
                    break;
                }
            }
        }
        // And away from the angler, so the float never sits over his feet.
        Player angler = tackle.angler();
        if (angler != null) {
            Vec3 fromAngler = new Vec3(at.x - angler.getX(), 0, at.z - angler.getZ());
            // With the angler straight above or below, there is no horizontal direction to push,
            // and normalizing a near-zero vector is avoided.
            if (fromAngler.lengthSqr() > 1e-4) away = away.add(fromAngler.normalize().scale(FROM_ANGLER));
        }
        // The result is a unit vector or zero, so the drift's speed comes only from SPEED.
        return away.lengthSqr() < 1e-4 ? Vec3.ZERO : away.normalize();
    }

    /** A light tug in whatever direction the water is running, so a drifting float doesn't sit still. */
    private static Vec3 flow(TackleEntity tackle) {
        BlockPos pos = tackle.blockPosition();
        FluidState water = tackle.level().getFluidState(pos);
        // A float riding on top of the water can sit in the air block above it, so the block below
        // is tried. pos moves with it so the flow is read where the fluid was found.
        if (water.isEmpty()) water = tackle.level().getFluidState(pos = pos.below());
        // Source blocks have no flow, so still water adds nothing.
        if (water.isEmpty() || water.isSource()) return Vec3.ZERO;
        Vec3 flow = water.getFlow(tackle.level(), pos);
        return new Vec3(flow.x, 0, flow.z).scale(CURRENT);
    }
}
