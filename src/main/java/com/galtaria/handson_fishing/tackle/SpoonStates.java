package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.angler.Hints;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The states of a spoon lure ({@link TackleState}): swimming while the angler reels, a fish
 * chasing it, and the window after a fish hits it.
 */
final class SpoonStates {
    private SpoonStates() {}

    /** How far below the surface a slack spoon sinks. */
    static final double SINK_TO = 1.5;
    /** How far below the surface a reeled spoon swims. */
    static final double SWIM_AT = 0.7;
    /** Minimum clearance above the floor. */
    static final double OVER_BOTTOM = 0.15;
    /** Largest vertical step per tick while sinking or swimming down. */
    static final double FLUTTER = 0.07;
    /** Largest upward step per tick while reeled. */
    static final double RISE = 0.01;
    private static final int MEASURE_EVERY = 20;

    /** Base chance per tick that a fish bites a reeled spoon. */
    static final float BITE_CHANCE = 1F / 150F;
    /** Extra bite chance per unit of lure speed. */
    static final float LURE_BONUS = 0.2F;
    /** Line tension while reeling. */
    static final float REELED_TENSION = 0.35F;

    /** How fast a chasing fish swims, blocks per tick. */
    static final double DASH = 0.35;
    /** Ticks a fish may spend close to the spoon before the chase ends. */
    private static final int DASH_LIMIT = 40;
    /** Ticks the whole chase may last. */
    private static final int CHASE_LIMIT = 200;
    /** Distance from the spoon that counts as close. */
    private static final double DASH_CLOSE = 4;
    /** Distance from the mouth to the spoon at which the fish grabs it. */
    private static final double GRAB = 0.45;

    static final int HIT_WINDOW = 30;
    /** Line tension during the hit window. */
    static final float HIT_TENSION = 0.9F;

    /** How far a hooked fish swims per tick during the hit window. */
    private static final double HOLD_SWIM = 0.05;

    static final class Swim implements TackleState.Behaviour {
        @Override
        public void enter(TackleEntity tackle) {
            FloatPhysics.measure(tackle);
        }

        @Override
        public void tick(TackleEntity tackle) {
            // When swim returns false, the state may already have changed or the line is out, so
            // the rest of the tick is skipped.
            if (!swim(tackle)) {
                return;
            }
            float wanted = tackle.reeling() ? REELED_TENSION : 0F;
            if (tackle.tension() != wanted) {
                tackle.setTension(wanted);
            }
            // Re-measure the water once a second.
            if (tackle.stateTicks % MEASURE_EVERY == 0) {
                FloatPhysics.measure(tackle);
            }
            // The bite is rolled only while the angler reels.
            if (tackle.reeling() && tackle.randomSource().nextFloat() < biteChance(tackle)) {
                tackle.onLine.spoonBite();
            }
        }
    }

    static final class Chase implements TackleState.Behaviour {
        private int ticks;
        /** Ticks spent close to the spoon, counted whether consecutive or not. */
        private int close;

        @Override
        public void enter(TackleEntity tackle) {
            ticks = 0;
            close = 0;
        }

        @Override
        public void tick(TackleEntity tackle) {
            LiveFish fish = tackle.onLine.fish;
            if (fish == null || !fish.alive()) {
                tackle.onLine.fishGone();
                tackle.to(TackleState.SPOON);
                return;
            }
            // The spoon keeps moving through the chase, and the fish aims at where it is now.
            if (!swim(tackle)) {
                return;
            }
            Vec3 at = tackle.position();
            fish.swimTo(at, null, DASH);
            Vec3 mouth = LiveFish.mouth(fish.entity(), 1F);
            if (mouth.distanceTo(at) < DASH_CLOSE) {
                close++;
            }
            // The fish gives up after lingering close too long or chasing too long.
            if (close > DASH_LIMIT || ++ticks > CHASE_LIMIT) {
                tackle.to(TackleState.SPOON);
                return;
            }
            // Closer than 0.45 from the mouth, the fish grabs the spoon.
            if (mouth.distanceTo(at) > GRAB) {
                return;
            }
            // A wary fish may turn away at the last moment.
            if (tackle.onLine.wary && tackle.onLine.turnAway() != Catch.TurnAway.NONE) {
                tackle.level().broadcastEntityEvent(tackle, TackleEntity.GONE_EVENT);
                tackle.to(TackleState.SPOON);
                return;
            }
            tackle.to(TackleState.HIT);
        }
    }

    /**
     * The window after a fish grabs the spoon: the fish swims away from the angler along the floor
     * while the line is held at {@link #HIT_TENSION}; when the window runs out the catch restarts.
     */
    static final class Hit implements TackleState.Behaviour {
        int left;
        /** The direction the fish swims in, radians. */
        private float heading;

        @Override
        public void enter(TackleEntity tackle) {
            // The window length comes from the catch, not from HIT_WINDOW.
            left = tackle.onLine.strikeWindow();
            tackle.reelTicks = 0;
            tackle.setTension(HIT_TENSION);
            tackle.setFlags(TackleEntity.HOLDS);
            Player angler = tackle.angler();
            // Away from the angler, or any direction without one.
            heading = angler == null ? tackle.randomSource().nextFloat() * Mth.TWO_PI
                    : tackle.onLine.awayFrom(angler);
            Hints.tell(angler, "spoon_hit");
        }

        @Override
        public void tick(TackleEntity tackle) {
            LiveFish fish = tackle.onLine.fish;
            if (fish == null || !fish.alive()) {
                tackle.onLine.restart();
                return;
            }
            // Each tick the heading wanders by up to ±0.08 radians.
            heading += (float) tackle.randomSource().triangle(0, 0.08);
            Vec3 at = fish.position();
            double vx = Mth.cos(heading) * HOLD_SWIM;
            double vz = Mth.sin(heading) * HOLD_SWIM;
            // Turn aside and hold still when open water does not continue ahead.
            if (!WaterSurface.open(tackle.level(), at.x + vx * 6, at.y + 0.1, at.z + vz * 6)) {
                heading += Mth.HALF_PI;
                vx = 0;
                vz = 0;
            }
            // Sink toward just above the floor, never rise.
            double floor = WaterSurface.floor(tackle.level(), at.add(0, 0.1, 0));
            // The fish aims 0.4 above the floor. 2 blocks above that target gives -0.1, clamped to
            // -0.03. When below the target it gets 0, so it never rises.
            double vy = Mth.clamp((floor + 0.4 - at.y) * 0.05, -0.03, 0.0);
            fish.swimFacing(new Vec3(vx, vy, vz), Mth.cos(heading), Mth.sin(heading), 6F);
            // The tackle is dragged toward the fish's mouth at the held tension.
            tackle.water.drag(tackle, LiveFish.mouth(fish.entity(), 1F), tackle.tension());
            if (--left <= 0) {
                tackle.level().broadcastEntityEvent(tackle, TackleEntity.GONE_EVENT);
                tackle.onLine.restart();
            }
        }

        @Override
        public void exit(TackleEntity tackle) {
            // The tension is reset however the state is left.
            tackle.setTension(0);
        }
    }

    /** The chance per tick that a fish bites the reeled spoon; certain when the catch is eager. */
    static float biteChance(TackleEntity tackle) {
        // When eager, the bite comes on the first reeled tick.
        if (tackle.onLine.eager) {
            return 1F;
        }
        // At index 0.5, pace is 1/1.3 ≈ 0.77. With bite() = 1 and a lure speed of 0 this gives
        // about 0.0051 per tick, and a lure speed of 1 gives 20% more. A larger bite() lowers the
        // chance.
        return (float) (BITE_CHANCE * Spot.pace(Spot.of(tackle)) / tackle.stats().bite()
                * (1F + LURE_BONUS * tackle.onLine.lureSpeed));
    }

    /**
     * One tick of the spoon's movement: sinks toward its depth when slack, or is drawn toward the
     * angler at swimming depth while reeled.
     *
     * @return false when there is no angler, the spoon left the water, reached the angler, or was
     *         blocked while moving; true otherwise.
     */
    static boolean swim(TackleEntity tackle) {
        Level level = tackle.level();
        Player angler = tackle.angler();
        if (angler == null) {
            return false;
        }
        Vec3 at = tackle.position();
        // Once out of water the spoon stops and goes to GROUND.
        if (!WaterSurface.water(level, tackle.blockPosition())) {
            tackle.setDeltaMovement(Vec3.ZERO);
            tackle.to(TackleState.GROUND);
            return false;
        }
        double surface = WaterSurface.at(level, at);
        if (Double.isNaN(surface)) {
            // With no surface found, the surface is taken as 0.2 above the spoon.
            surface = at.y + 0.2;
        }
        double floor = WaterSurface.floor(level, at);
        // With the surface at 64 and the floor at 62, the result is max(62.15, 62.5) = 62.5. With
        // the floor at 63.9, max gives 64.05, which the min caps at 63.9.
        double bottom = Math.min(surface - 0.1, Math.max(floor + OVER_BOTTOM, surface - SINK_TO));
        Vec3 step;
        if (tackle.reeling()) {
            Vec3 toAngler = new Vec3(angler.getX() - at.x, 0, angler.getZ() - at.z);
            double reach = toAngler.horizontalDistance();
            // Within 1.5 blocks horizontally the spoon counts as reeled in.
            if (reach <= WaterStates.REEL_IN) {
                tackle.lineOut();
                return false;
            }
            double reel = WaterStates.REEL_PULL * tackle.stats().retrieve();
            double swim = Math.max(bottom, surface - SWIM_AT);
            // The climb is uneven: the spoon dives up to 0.07 per tick but rises only 0.01.
            double dy = Mth.clamp(swim - at.y, -FLUTTER, RISE);
            if (at.y < bottom) {
                // Below bottom, it may rise up to FLUTTER, beyond the RISE cap.
                dy = Math.min(bottom - at.y, FLUTTER);
            }
            // reach is over 1.5 here, so the division is safe. The step never passes the angler.
            step = toAngler.scale(Math.min(reel, reach) / reach).add(0, dy, 0);
        } else {
            double sink = Mth.clamp(bottom - at.y, -FLUTTER, FLUTTER);
            step = new Vec3(0, sink, 0);
        }
        Vec3 next = at.add(step);
        if (!WaterSurface.water(level, BlockPos.containing(next))) {
            // A moving spoon may step up a little if there is water there below the surface.
            Vec3 up = next.add(0, 0.3, 0);
            boolean going = step.horizontalDistanceSqr() > 1.0E-6;
            if (going && WaterSurface.water(level, BlockPos.containing(up)) && up.y < surface - 0.05) {
                next = up;
            } else {
                // A moving spoon that is blocked ends the cast. A sinking one just stays where it
                // is.
                if (step.horizontalDistanceSqr() > 1.0E-6) {
                    tackle.lineOut();
                    return false;
                }
                next = at;
            }
        }
        tackle.setPos(next.x, next.y, next.z);
        if (step.horizontalDistanceSqr() > 1.0E-6) {
            // The yaw uses the same formula as LiveFish's yawOf.
            tackle.setYRot((float) (Mth.atan2(-step.x, step.z) * Mth.RAD_TO_DEG));
        }
        return true;
    }
}
