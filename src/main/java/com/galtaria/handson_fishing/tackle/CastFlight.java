package com.galtaria.handson_fishing.tackle;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The bobber's free flight, computed deterministically from the synced {@link Launch}: gravity, drag and
 * an optional line limit, so every side replaying it gets the same trajectory.
 */
public final class CastFlight {
    /** The synced launch state. {@code tether} is the pole tip, or null for a free reel cast; {@code line}
     *  is the line length. */
    public record Launch(Vec3 start, Vec3 velocity, @Nullable Vec3 tether, double line) {
        public CompoundTag write() {
            CompoundTag nbt = new CompoundTag();
            putVec(nbt, "start", start);
            putVec(nbt, "velocity", velocity);
            if (tether != null) putVec(nbt, "tether", tether);
            nbt.putDouble("line", line);
            return nbt;
        }

        /** Null when the tag holds no launch. */
        public static @Nullable Launch read(CompoundTag nbt) {
            // A tag without startX holds no launch. A missing tether reads back as a free reel
            // cast.
            if (!nbt.contains("startX")) return null;
            Vec3 tether = nbt.contains("tetherX") ? getVec(nbt, "tether") : null;
            // A missing line reads as 0, which with no tether means no line limit in step.
            return new Launch(getVec(nbt, "start"), getVec(nbt, "velocity"), tether, nbt.getDoubleOr("line", 0));
        }

        // Stored as exact doubles so every side replays the same flight.
        private static void putVec(CompoundTag nbt, String key, Vec3 v) {
            nbt.putDouble(key + "X", v.x); nbt.putDouble(key + "Y", v.y); nbt.putDouble(key + "Z", v.z);
        }
        private static Vec3 getVec(CompoundTag nbt, String key) {
            return new Vec3(nbt.getDoubleOr(key + "X", 0), nbt.getDoubleOr(key + "Y", 0), nbt.getDoubleOr(key + "Z", 0));
        }
    }

    /** Where the flight struck a block, whether that block is water, and whether its top face was hit. */
    public record Hit(Vec3 at, boolean water, boolean top) {}

    private static final double GRAVITY = 0.03;   // per tick
    private static final double AIR = 0.92;       // drag per tick

    private final Launch launch;
    private Vec3 position;
    private Vec3 velocity;
    private int age;

    private boolean runOut;   // set once the line limit has been reached

    public CastFlight(Launch launch) {
        this.launch = launch;
        this.position = launch.start();
        this.velocity = launch.velocity();
    }

    public Launch launch() {
        return launch;
    }

    public Vec3 position() {
        return position;
    }

    public Vec3 velocity() {
        return velocity;
    }

    /** Whether the line has run out. */
    public boolean runOut() {
        return runOut;
    }

    /** Ticks integrated so far. */
    public int age() {
        return age;
    }

    /** Advances one tick and returns the position before it. Order: gravity, move, line limit, drag. */
    public Vec3 step() {
        Vec3 from = position;
        // Gravity applies before the move, and drag applies after the line clamp.
        velocity = velocity.add(0, -GRAVITY, 0);
        position = position.add(velocity);
        if (launch.tether() != null) { // pole: the line holds the float within reach of the tip
            Vec3 arm = position.subtract(launch.tether());
            double d = arm.length();
            // The 1.0E-6 guard keeps the division by d finite.
            if (d > launch.line() && d > 1.0E-6) {
                Vec3 out = arm.scale(1.0 / d);
                position = launch.tether().add(out.scale(launch.line()));
                // Keep only the downward part of the velocity, minus any outward drift.
                velocity = new Vec3(0, Math.min(0, velocity.y), 0);
                double radial = velocity.dot(out);
                if (radial > 0) velocity = velocity.subtract(out.scale(radial));
                runOut = true;
            }
        } else if (launch.line() > 0) { // reel: horizontal line budget from the start
            Vec3 arm = new Vec3(position.x - launch.start().x, 0, position.z - launch.start().z);
            double d = arm.horizontalDistance();
            // Only the horizontal distance is limited, so the float still falls once the line has
            // run out.
            if (d > launch.line()) {
                Vec3 clamped = arm.scale(launch.line() / d);
                position = new Vec3(launch.start().x + clamped.x, position.y, launch.start().z + clamped.z);
                velocity = new Vec3(0, Math.min(0, velocity.y), 0);
                runOut = true;
            }
        }
        // Speed shrinks by 8% each tick.
        velocity = velocity.scale(AIR);
        age++;
        // The previous position is returned so hit can test the segment just travelled.
        return from;
    }

    /** Steps until the given tick count is reached. */
    public void advanceTo(int dtTick) {
        while (age < dtTick) step();
    }

    /** Checks the segment from {@code from} to the current position against blocks and fluids.
     *  Null = nothing struck: keep flying. */
    public @Nullable Hit hit(Level level, Entity eye, Vec3 from) {
        // Fluid.ANY makes water stop the flight as well as collider blocks.
        BlockHitResult hit = level.clip(
                new ClipContext(from, position,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.ANY, eye));
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        Vec3 at = hit.getLocation();
        // Water is judged by the struck block, and top only by an upward face.
        boolean water = WaterSurface.water(level, hit.getBlockPos());
        return new Hit(at, water, hit.getDirection() == Direction.UP);
    }
}
