package com.galtaria.handson_fishing.tackle;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/// The states a thrown cast moves through before anything is on the line.
final class CastStates {
    /// Flight age after which a pole cast that has stopped moving drops to the ground.
    private static final int HANG_FROM = 10;
    /// Flight age after which a cloud cast may hang.
    private static final int CLOUD_HANG = 40;
    /// How far below a cloud cast there must be somewhere to drop to.
    private static final int CLOUD_DROP = 6;

    private CastStates() {
    }

    /// Held at the start of the cast, not yet thrown. Sits there until the wind-up is over, then launches.
    static final class WindUp implements TackleState.Behaviour {
        @Override
        public void tick(TackleEntity tackle) {
            Player angler = tackle.angler();
            if (angler == null) return;
            // While the angler is still charging, keep pushing the release back.
            if (Cast.charging(angler) && tackle.tickCount + 1 >= tackle.windUp) tackle.windUp = tackle.tickCount + 2;
            if (tackle.tickCount < tackle.windUp) {
                // Until release, the tackle is pinned to the cast start every tick, so it follows
                // the angler's aim.
                Vec3 start = Cast.start(angler);
                tackle.setPos(start.x, start.y, start.z);
            } else Cast.launch(tackle, angler);
        }
    }

    /// In the air. Flies until it meets the water or the ground, then settles to the state that suits what it hit.
    static final class Flight implements TackleState.Behaviour {
        @Override
        public void tick(TackleEntity tackle) {
            CastFlight path = tackle.flight();
            if (path == null) {
                tackle.to(TackleState.GROUND);
                return;
            }

            // The click sounds only on the tick the line first runs out, so it plays once per
            // cast.
            boolean wasOut = path.runOut();
            Vec3 from = path.step();
            if (!wasOut && path.runOut()) lineRunOut(tackle);
            // The hit is tested along the step just taken, from the position before it.
            CastFlight.Hit hit = path.hit(tackle.level(), tackle, from);
            if (hit == null) {
                Vec3 at = path.position();
                tackle.setPos(at.x, at.y, at.z);
                // A cloud throw flies on until it is out of line or has had long enough, then hangs once it is over
                // somewhere deep enough to drop.
                if (tackle.cloud() && (path.runOut() || path.age() >= CLOUD_HANG)
                        && WaterSurface.overDrop(tackle.level(), at, CLOUD_DROP)) {
                    tackle.hover();
                    return;
                }

                // Any cast is ended after 200 ticks. A pole cast older than HANG_FROM ticks is
                // also ended once its speed is under 0.01 per tick, since the squared speed is
                // under 1.0E-4.
                if (path.age() > TackleEntity.FLIGHT_LIMIT || tackle.pole() && path.age() > HANG_FROM && path.velocity().lengthSqr() < 1.0E-4) {
                    // The flight velocity carries into the ground state, so the tackle keeps
                    // falling from where it stalled.
                    tackle.setDeltaMovement(path.velocity());
                    tackle.to(TackleState.GROUND);
                }
                return;
            }

            Vec3 velocity = path.velocity();
            Vec3 down = Cast.landing(hit, velocity);
            tackle.setPos(down.x, down.y, down.z);
            // The block 0.05 below the hit point is probed, so a surface hit reads the liquid it
            // landed in.
            if (hit.water() && WaterSurface.onLava(tackle.level(), BlockPos.containing(hit.at().add(0, -0.05, 0))) && !LavaRoll.fishes(tackle)) {
                LavaRoll.refuse(tackle);
                return;
            }

            if (!hit.water()) {
                // A hit on a top face stops dead. A hit on a side keeps only downward speed,
                // because any upward speed is clamped to zero.
                tackle.setDeltaMovement(hit.top() ? Vec3.ZERO : new Vec3(0, Math.min(0.0, velocity.y), 0));
                tackle.to(TackleState.GROUND);
            } else if (tackle.floats()) {
                // A float takes a fifth of its vertical speed as a bob and keeps 30% of its speed
                // as drift.
                tackle.water.kick(velocity.y * 0.2);
                tackle.water.push(velocity.scale(0.3));
                tackle.to(TackleState.SETTLE);
            } else if (tackle.spoon()) {
                // The spoon is set 0.1 lower, below the point it landed at.
                tackle.setPos(down.x, down.y - 0.1, down.z);
                tackle.to(TackleState.SPOON);
            } else {
                tackle.setDeltaMovement(velocity.multiply(0.3, 0.2, 0.3));
                tackle.to(TackleState.SINK);
            }
        }
    }

    /// A soft click at the angler when the line runs out mid-cast.
    private static void lineRunOut(TackleEntity tackle) {
        Player angler = tackle.angler();
        if (angler == null) return;
        tackle.level().playSound(null, angler.getX(), angler.getY(), angler.getZ(), SoundEvents.TRIPWIRE_CLICK_OFF,
                SoundSource.NEUTRAL, tackle.pole() ? 0.15f : 0.3f, tackle.pole() ? 1.4f : 1.8f);
    }

    /// Lying on land. It falls, and is discarded once it has lain on the ground long enough.
    static final class Ground implements TackleState.Behaviour {
        @Override
        public void enter(TackleEntity tackle) {
            tackle.fall();
        }

        @Override
        public void tick(TackleEntity tackle) {
            if (WaterSurface.water(tackle.level(), tackle.blockPosition())) {
                // The lava refusal is only reached when the water test passes for this block.
                if (WaterSurface.lava(tackle.level(), tackle.blockPosition()) && !LavaRoll.fishes(tackle)) {
                    LavaRoll.refuse(tackle);
                    return;
                }

                // Reaching water after landing is the same as hitting it in flight.
                tackle.to(tackle.floats() ? TackleState.SETTLE : tackle.spoon() ? TackleState.SPOON : TackleState.SINK);
                return;
            }

            Vec3 motion = tackle.getDeltaMovement();
            // Gravity is 0.03 per tick, applied only while airborne.
            if (!tackle.onGround()) motion = motion.add(0, -0.03, 0);
            tackle.move(MoverType.SELF, motion);
            // Touching the ground or a wall stops all motion. Otherwise motion loses 8% per tick.
            motion = tackle.onGround() || tackle.horizontalCollision ? Vec3.ZERO : motion.scale(0.92);
            tackle.setDeltaMovement(motion);
            hangOnLine(tackle);
            // The tackle is discarded only while resting on the ground, after more than 1200 ticks
            // in this state.
            if (tackle.onGround() && tackle.stateTicks > TackleEntity.GROUND_LIFE) tackle.discard();
        }
    }

    /// Sinking through the water.
    static final class Sink implements TackleState.Behaviour {
        /// Eases the fall towards [#SINK_SPEED].
        private static final double SINK_EASE = 0.25;
        private static final double SINK_SPEED = 0.06;

        @Override
        public void tick(TackleEntity tackle) {
            // Horizontal drift is damped each tick.
            final double DRIFT = 0.8;
            Vec3 motion = tackle.getDeltaMovement();
            // Vertical speed moves a quarter of the way to -0.06 each tick. Starting from 0 it
            // goes to -0.015, then -0.02625, and so on.
            tackle.setDeltaMovement(motion.x * DRIFT, Mth.lerp(SINK_EASE, motion.y, -SINK_SPEED), motion.z * DRIFT);
            tackle.move(MoverType.SELF, tackle.getDeltaMovement());
            hangOnLine(tackle);
        }
    }

    /// On a pole, keeps the tackle within the line's reach of the tip and stops it moving further out.
    private static void hangOnLine(TackleEntity tackle) {
        Player angler = tackle.angler();
        if (tackle.pole() && angler != null) {
            Vec3 tip = Cast.poleTip(angler);
            Vec3 out = tackle.position().subtract(tip);
            double distance = out.length();
            // Within 3.5 blocks of the tip the line is slack and nothing is changed.
            if (distance <= Cast.POLE_LINE) return;
            Vec3 along = out.scale(1.0 / distance);
            // The tackle is pulled straight back to 3.5 blocks. At distance 4 it moves 0.5 towards
            // the tip, though collisions can stop it short.
            tackle.move(MoverType.SELF, along.scale(Cast.POLE_LINE - distance));
            Vec3 motion = tackle.getDeltaMovement();
            double away = motion.dot(along);
            // Only the outward part of the motion is removed; motion back towards the tip is kept.
            if (away > 0) tackle.setDeltaMovement(motion.subtract(along.scale(away)));
            return;
        }
    }
}
