package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.angler.Hints;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The bite states, from approach to take, plus the snag. */
final class BiteStates {
    private static final int APPROACH_LIMIT = 300;   // ticks before the fish loses interest
    private static final double SHY_DART = 0.3;      // how hard a shy fish leaves
    private static final double CALM_OFF = 0.12;
    private static final double NIBBLE_TUG = -0.1;
    static final double SNAG_DIP = -0.1;       // the depth a snagged float is held at
    static final float SNAG_TILT = 0.3F;       // the float rests canted on a snag
    private static final double UNSEEN_UNDER = 0.3;   // how far a fishless take holds the float under
    private static final int OUT_LIMIT = 20;   // ticks out of water before the bite is given up

    private BiteStates() {}

    /** The fish swims to the bait, circles it once, then nibbles or turns away. */
    static final class Approach implements TackleState.Behaviour {
        private int ticks;
        private boolean circling;
        private int circleTicks;
        private float circleAngle;
        private float circleTurn;

        @Override
        public void enter(TackleEntity tackle) {
            // The circle fields are not reset here because they are always set when circling
            // starts.
            ticks = 0;
            circling = false;
        }

        @Override
        public void tick(TackleEntity tackle) {
            LiveFish fish = tackle.onLine.fish;
            if (fish == null || !fish.alive()) {
                tackle.onLine.fishGone();
                tackle.to(TackleState.WAIT);
                return;
            }
            // While reeling, the pull moves the tackle this tick.
            Player angler = tackle.angler();
            Vec3 pull = Vec3.ZERO;
            if (tackle.reeling() && angler != null) {
                pull = WaterStates.reelStep(tackle, angler);
                // A null step means the line has run out.
                if (pull == null) { tackle.lineOut(); return; }
            }
            // If the pull moved the tackle off the water, ride may already have changed state or
            // removed it. lineOut runs only when it did not, and only when there was a pull.
            if (!WaterStates.ride(tackle, pull, 0.6)) {
                if (!pull.equals(Vec3.ZERO) && !tackle.isRemoved() && tackle.state() == TackleState.APPROACH)
                    tackle.lineOut();   // the pull moved the tackle off the water
                return;
            }
            Vec3 spot = tackle.hookPoint();
            Vec3 mouth = LiveFish.mouth(fish.entity(), 1.0F);

            // The limit only counts ticks spent riding the water. The fish gives up on the 301st.
            if (++ticks > APPROACH_LIMIT) {   // lost interest
                tackle.onLine.letGo(0.15);
                tackle.to(TackleState.WAIT);
                return;
            }
            if (!circling) {
                // Homes in on the spot, slower when close.
                double dist = mouth.distanceTo(spot);
                fish.swimTo(spot, null, dist > 3.0 ? 0.13 : 0.07);
                if (dist < 1.0) {
                    // On station: start circling from where the fish is, in a random direction.
                    circling = true;
                    // The fish circles for 10 to 29 ticks. The start angle is the fish's bearing
                    // from the spot, so the cos/sin below begin where the fish already is.
                    circleTicks = 10 + tackle.randomSource().nextInt(20);
                    circleAngle = (float) Mth.atan2(mouth.z - spot.z, mouth.x - spot.x);
                    circleTurn = tackle.randomSource().nextBoolean() ? 1.0F : -1.0F;
                }
                return;
            }
            // Circling the spot at a fixed radius, just below it.
            circleAngle += 0.07F * circleTurn;
            fish.swimTo(spot.add(Mth.cos(circleAngle) * 0.7, -0.1, Mth.sin(circleAngle) * 0.7), null, 0.04);
            if (--circleTicks > 0) return;

            // The circle is done: a wary fish may turn away.
            Catch.TurnAway away = tackle.onLine.wary ? tackle.onLine.turnAway() : Catch.TurnAway.NONE;
            if (away != Catch.TurnAway.NONE) {
                tackle.onLine.letGo(away == Catch.TurnAway.SHY ? SHY_DART : CALM_OFF);
                // A turned-away fish sets the lure wait to half, through halfWait.
                tackle.onLine.lureTicks = tackle.onLine.halfWait();
                // Same entity event as a missed take.
                tackle.level().broadcastEntityEvent(tackle, TackleEntity.GONE_EVENT);
                tackle.to(TackleState.WAIT);
            } else {
                tackle.to(TackleState.NIBBLE);
            }
        }
    }

    /** Nibble tug with a localized dip. 1–2 tugs. */
    static final class Nibble implements TackleState.Behaviour {
        int left;
        private int pause;

        @Override
        public void enter(TackleEntity tackle) {
            // 1 or 2 tugs, with the first coming after 4 to 10 ticks.
            left = 1 + tackle.randomSource().nextInt(2);
            pause = 4 + tackle.randomSource().nextInt(7);
        }

        @Override
        public void tick(TackleEntity tackle) {
            if (!atBait(tackle)) return;
            if (!WaterStates.ride(tackle, Vec3.ZERO, 0.6)) return;
            LiveFish fish = tackle.onLine.fish;
            // In the last 3 ticks of each pause the fish moves onto the bait, so it is there when
            // the tug lands.
            if (fish != null) hover(tackle, fish, pause <= 3);
            if (--pause > 0) return;
            if (left > 0) {
                left--;
                tackle.water.kick(NIBBLE_TUG * tackle.stats().nibbleDip());
                tackle.level().broadcastEntityEvent(tackle, TackleEntity.NIBBLE_EVENT);
                // The gap is 6 to 12 ticks between tugs and 5 to 10 after the last tug before the
                // take.
                pause = left > 0 ? 6 + tackle.randomSource().nextInt(7) : 5 + tackle.randomSource().nextInt(6);
            } else {
                tackle.to(TackleState.TAKE);
            }
        }

        /** Hovers beside the bait, moving onto it when pecking. */
        private static void hover(TackleEntity tackle, LiveFish fish, boolean over) {
            Vec3 spot = tackle.hookPoint();
            Vec3 mouth = LiveFish.mouth(fish.entity(), 1.0F);
            Vec3 out = new Vec3(mouth.x - spot.x, 0, mouth.z - spot.z);
            // With the fish straight above the spot the offset is near zero. A fixed +x direction
            // avoids normalizing a zero vector.
            out = out.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : out.normalize();
            // Onto the bait while pecking, back out to station between pecks.
            fish.swimTo(spot.add(out.scale(over ? 0.0 : 0.4)), spot, over ? 0.1 : 0.03);
        }
    }

    /** The fish takes the bait and runs; the angler has a window to strike. */
    static final class Take implements TackleState.Behaviour {
        int left;
        private float heading;

        @Override
        public void enter(TackleEntity tackle) {
            left = tackle.onLine.strikeWindow();
            // Tension is set for the strike window and cleared to 0 in exit.
            tackle.setTension(0.55F);
            if (tackle.onLine.fish != null) tackle.setFlags(TackleEntity.HOLDS);
            // Run away from the angler, or in a random direction without one.
            Player angler = tackle.angler();
            heading = angler == null ? tackle.randomSource().nextFloat() * Mth.TWO_PI : tackle.onLine.awayFrom(angler);
        }

        @Override
        public void tick(TackleEntity tackle) {
            if (!atBait(tackle)) return;
            LiveFish fish = tackle.onLine.fish;
            if (fish != null) {
                // The heading drifts a little each tick.
                heading += (float) (tackle.randomSource().triangle(0.0, 0.06));
                Vec3 cur = fish.position();
                double dx = Mth.cos(heading) * 0.04;
                double dz = Mth.sin(heading) * 0.04;
                // No open water ahead: turn a quarter and hold still this tick.
                if (!WaterSurface.open(tackle.level(), cur.x + dx * 6, cur.y + 0.1, cur.z + dz * 6)) {
                    heading += Mth.HALF_PI;
                    dx = 0; dz = 0;
                }
                // Keep the fish just under the hook point.
                double depth = tackle.hookPoint().y - 0.3;
                // Depth correction is 10% of the gap, capped at 0.03 per tick. Example: 0.5 below
                // the target gives 0.05, which is capped to 0.03.
                double dy = Mth.clamp((depth - cur.y) * 0.1, -0.03, 0.03);
                fish.swimFacing(new Vec3(dx, dy, dz), Mth.cos(heading), Mth.sin(heading), 4.0F);
                tackle.water.drag(tackle, LiveFish.mouth(fish.entity(), 1.0F), tackle.tension());
            } else {
                tackle.water.tick(tackle, Vec3.ZERO, 0.6, -UNSEEN_UNDER);   // no fish: the float is held under
            }
            // The take is missed when the strike window runs to zero.
            if (--left <= 0) {
                tackle.level().broadcastEntityEvent(tackle, TackleEntity.GONE_EVENT);   // missed
                Hints.tell(tackle.angler(), "missed");
                tackle.onLine.restart();
            }
        }

        @Override
        public void exit(TackleEntity tackle) {
            tackle.setTension(0);
        }
    }

    /** The hook is caught on something: the float rests tilted and dipped. */
    static final class Snag implements TackleState.Behaviour {
        @Override
        public void enter(TackleEntity tackle) {
            tackle.setTilt(SNAG_TILT);
            tackle.water.kick(-0.06);
        }

        @Override
        public void tick(TackleEntity tackle) {
            // Nothing moves on a tick where atBait refuses.
            if (atBait(tackle)) tackle.water.tick(tackle, Vec3.ZERO, 0.6, SNAG_DIP);   // hold the float at the snag dip
        }

        @Override
        public void exit(TackleEntity tackle) {
            tackle.setTilt(0);
        }
    }

    /**
     * Restarts the wait when the fish has died or the bait has been out of the water for too long.
     * Returns whether the bite may go on.
     */
    private static boolean atBait(TackleEntity tackle) {
        // A fishless take, with fish null, passes this check. Only a fish that was there and died
        // restarts.
        if (tackle.onLine.fish != null && !tackle.onLine.fish.alive()) {
            tackle.onLine.restart();
            return false;
        }
        // Water in the tackle's block or the one below resets the counter. Restart comes on the
        // 21st tick in a row out of water.
        if (WaterSurface.water(tackle.level(), tackle.blockPosition())
                || WaterSurface.water(tackle.level(), tackle.blockPosition().below()))
            tackle.onLine.outOfWater = 0;
        else if (++tackle.onLine.outOfWater > OUT_LIMIT) {
            tackle.onLine.restart();
            return false;
        }
        return true;
    }
}
