package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.Config;
import com.galtaria.handson_fishing.angler.Hints;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.rod.TackleStats;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** The states a fish takes the tackle through — the fight and the lift. */
final class FightStates {

    /** The longest the line pays out, in blocks. */
    static final double MAX_LINE = 24;
    /** How close, in blocks, a tired fish must come to the angler before it surfaces. */
    static final double LAND_REACH = 3.5;
    /** How far toward the angler to look for bank when deciding the fish is near. */
    static final double BANK_NEAR = 2;

    /** Ticks a fish must be hooked before it can surface. */
    private static final int MIN_HOOKED = 10;
    /** Ticks a surfaced fish waits before reeling lifts it out. */
    private static final int MIN_SURFACE = 8;

    /** How quickly the fish's swim speed follows the wanted one — the fish is a fish, not a turret. */
    private static final double FISH_INERTIA = 0.2;
    /** Faster while it shakes. */
    private static final double SHAKE_INERTIA = 0.5;
    /** How hard a shake darts its nose sideways. */
    private static final double SHAKE_DART = 0.06;
    /** How much tension slows the reeling. */
    private static final double REEL_LOAD = 0.35;
    /** The share of reeling left while the fish shakes. */
    private static final double SHAKE_STALL = 0.3;

    private static final double ESCAPE_SPEED = 0.6;

    /** Within this reach a swimming player can scare the fish. */
    static final double SWIMMER_NEAR = 4;
    /** Smoothed approach, in blocks, at which the fish lets go. */
    static final double SWIMMER_CLOSES = 1.5;
    /** Per tick, how quickly that approach tally forgets. */
    private static final double SWIMMER_FADE = 0.97;

    /** How much of a side run still heads outward once the bend is fully in. */
    private static final double SIDE_OUT = 0.30;
    /** How much a finished side run slows the fish. */
    private static final double SIDE_SLOWS = 0.6;
    /** How many ticks the bend takes to reach its curve — the run turns, it doesn't spin where it
     *  was hooked. */
    private static final float SIDE_CURVE = 15;

    /** How far above the floor the tackle settles when no fish is on it. */
    static final double SINK_OVER = 0.65;
    /** How fast it sinks per tick; it rises twice as fast. */
    private static final double SINK_SPEED = 0.03;

    /** How high the catch arcs at the peak of the lift. */
    private static final double LIFT_ARC = 0.8;
    /** The catch is shown this far in front of the angler's eyes, */
    private static final double SHOW_AHEAD = 1.0;
    /** and this far above them. */
    private static final double SHOW_RAISE = -0.3;

    private FightStates() {}

    // ---------------------------------------------------------------------------------------------
    //  Fight — runs, side runs, holding, shaking and surfacing are all one state.
    // ---------------------------------------------------------------------------------------------

    static final class Fight implements TackleState.Behaviour {
        private float heading;
        private int hookedTicks;
        private int surfaceTicks;
        private boolean surfaced;
        private Vec3 fishSpeed = Vec3.ZERO;
        private double lineLength;
        private double retrieve;
        private double sunk;

        /** The swimming player nearest the fish, where they were last tick, and how far they have
         *  come toward it: a fish leaves when a swimmer gets near and keeps getting nearer. */
        @Nullable private Player swimmer;
        private Vec3 swimmerWas = Vec3.ZERO;
        private double swimmerCame;

        private float lastYaw;
        private boolean haveYaw;

        @Override
        public void enter(TackleEntity tackle) {
            haveYaw = false;
            swimmer = null;
            swimmerCame = 0;
            Player angler = tackle.angler();
            // Without an angler there is nothing to run away from, so the first heading is random.
            heading = angler == null ? tackle.randomSource().nextFloat() * Mth.TWO_PI : tackle.onLine.awayFrom(angler);
            hookedTicks = 0;
            surfaceTicks = 0;
            surfaced = false;
            fishSpeed = Vec3.ZERO;
            sunk = 0;
            // The line starts at the catch's present distance plus half a block of slack, capped
            // at MAX_LINE. A catch 10 blocks out gets 10.5.
            lineLength = angler == null ? MAX_LINE
                    : Math.min(MAX_LINE, tackle.onLine.catchAt().subtract(angler.position()).horizontalDistance() + 0.5);
            // retrieve only scales reeling off a pole; the pole pull ignores it.
            retrieve = TackleStats.of(tackle.onLine.landedWith).retrieve()
                    * Starcatcher.effects(angler, ItemStack.EMPTY).reel();
        }

        @Override
        public void tick(TackleEntity tackle) {
            Player angler = tackle.angler();
            FishFight fight = tackle.onLine.fight;
            // With the angler or the fight gone, nothing can continue, so the tackle is removed.
            if (angler == null || fight == null) { tackle.discard(); return; }
            hookedTicks++;
            boolean reeling = tackle.reelTicks > 0;

            if (tackle.onLine.fish != null && !tackle.onLine.fish.alive()) {
                // Killed out on the line: there is nothing left to fight.
                tackle.level().broadcastEntityEvent(tackle, TackleEntity.GONE_EVENT);
                tackle.onLine.restart();
                return;
            }

            // A swimmer closing in on a live or weighed fish scares it off.
            if ((tackle.onLine.fish != null || tackle.onLine.weighed)
                    && Config.loseFish() && swimmerScares(tackle)) { scared(tackle, angler); return; }

            /* The angler's turn of the body pulls the fish's side run the other way. */
            float swept = haveYaw ? Mth.wrapDegrees(angler.getYRot() - lastYaw) : 0;
            // wrapDegrees keeps the turn within -180..180, so crossing the yaw seam isn't read as
            // a full spin. The first tick after entering counts no turn.
            lastYaw = angler.getYRot();
            haveYaw = true;
            // The turn times the side run's direction, negated, so turning one way works against a
            // run the same way.
            fight.pull(-swept * fight.side());
            fight.tick(reeling, tackle.randomSource());
            if (fight.shookNow()) tackle.level().broadcastEntityEvent(tackle, TackleEntity.SHAKE_EVENT);
            if (fight.sideBegan()) Hints.tell(angler, "side");
            if (fight.turnedNow()) tackle.level().broadcastEntityEvent(tackle, TackleEntity.TURNED_EVENT);
            // With losing fish turned off, an escape is ignored and the fight goes on.
            if (fight.escape() != null && Config.loseFish()) { escape(tackle, angler, fight.escape()); return; }

            swim(tackle, angler, fight, reeling);
            tackle.setTension(fight.tension());
            // Every bit but 1 is rebuilt from the fight each tick; bit 1 is carried over from the
            // tackle's current flags.
            byte flags = (byte) ((fight.running() ? TackleEntity.RUNNING : 0) | (tackle.onLine.fish != null ? TackleEntity.HOLDS : 0)
                    | (fight.slipping() ? TackleEntity.SLIPPING : 0) | (fight.locked() ? TackleEntity.LOCKED : 0)
                    | (surfaced ? TackleEntity.SURFACED : 0)
                    | (tackle.flag(TackleEntity.REELING) ? TackleEntity.REELING : 0)
                    /* Most of a tear in hand: show the strain. */
                    | (fight.tear() >= 0.4f ? TackleEntity.TEARING : 0));
            tackle.setFlags(flags);
            tackle.setSide(fight.side(), fight.sideProgress());

            // Surfacing needs a tired fish, at least MIN_HOOKED ticks on, and the catch near the
            // angler. Once surfaced, surfaceTicks counts on every tick, reeling or not, and after
            // MIN_SURFACE any reeling tick starts the lift.
            if (!surfaced && fight.tired() && hookedTicks >= MIN_HOOKED && nearAngler(tackle, angler)) {
                surfaced = true; surfaceTicks = 0;
            } else if (surfaced && ++surfaceTicks >= MIN_SURFACE && reeling) {
                /* Zero the side-load so the lift doesn't inherit it. */
                tackle.setSide(0, 0);
                tackle.to(TackleState.LIFT);
            }
        }

        /** Moves the fish (or the tackle, when no live fish is on) for this tick: running, surfaced
         *  or holding, plus shaking and reeling, kept within the line and out of solid ground. */
        private void swim(TackleEntity tackle, Player angler, FishFight fight, boolean reeling) {
            boolean pole = tackle.pole();
            Vec3 at = tackle.onLine.catchAt();
            // On a pole everything is measured from the pole tip, otherwise from the angler's
            // feet.
            Vec3 anchor = pole ? Cast.poleTip(angler) : angler.position();
            Vec3 toward = new Vec3(anchor.x - at.x, 0, anchor.z - at.z);
            double distance = toward.length();
            // A catch right at the anchor has no direction; toward stays zero rather than dividing
            // by zero.
            toward = distance > 1 / 10_000d ? toward.scale(1 / distance) : Vec3.ZERO;

            double vx = 0, vz = 0;
            // A locked fight gains no line however hard the angler reels.
            boolean gains = reeling && !fight.locked();

            if (fight.running()) {
                heading += (float) tackle.randomSource().triangle(0, 0.08);
                double speed = fight.runSpeed();
                if (gains) speed *= 0.5;
                int side = fight.side();
                if (side != 0) {
                    /* The side run bends across the line as it goes on, following the shown
                     * progress. */
                    float progress = fight.sideProgress();
                    // Worked through: with no progress, out is 1 (straight outward) at the start
                    // of the bend and 0.3 after SIDE_CURVE ticks, that is 70% across the line and
                    // 30% outward. Full progress pushes out back to 0.9.
                    double curve = Math.min(1, fight.sideTicks() / SIDE_CURVE);
                    double out = Mth.lerp(curve, 1, SIDE_OUT);
                    out = Mth.lerp(progress, out, 0.9);
                    double ax = toward.z * side * (1 - out) - toward.x * out;
                    double az = -toward.x * side * (1 - out) - toward.z * out;
                    heading = (float) Mth.atan2(az, ax);
                    /* The side run slows the fish as it progresses. */
                    speed *= 1 - SIDE_SLOWS * progress;
                }
                vx = Mth.cos(heading) * speed;
                vz = Mth.sin(heading) * speed;
                // Past MAX_LINE the run ends and the fish turns back toward the angler.
                if (!pole && distance > MAX_LINE) {
                    fight.endRun();
                    heading = tackle.onLine.awayFrom(angler) + Mth.PI;
                }
            } else if (surfaced) {
                heading += (float) tackle.randomSource().triangle(0, 0.8);
                vx = Mth.cos(heading) * 0.015;
                vz = Mth.sin(heading) * 0.015;
            } else if (distance < (pole ? 4.5 : MAX_LINE)) {
                // Holding: it tugs away from the angler, weaving a little.
                double away = Mth.atan2(-toward.z, -toward.x) + Mth.sin(hookedTicks * 0.12f) * 0.6;
                heading = (float) away;
                // A pole holds against half the tug of a line.
                double resist = (pole ? 0.1 : 0.2) * fight.resist();
                vx = Math.cos(away) * resist;
                vz = Math.sin(away) * resist;
            }
            /* Shaking: a head-shaking fish darts sideways, whether running or holding. */
            if (fight.shaking() && !surfaced) {
                heading += (float) tackle.randomSource().triangle(0, 0.9);
                // At 1.7 radians per tick the sine changes sign almost every tick, so the dart
                // flicks side to side across the line, up to 0.06 blocks.
                double side = Mth.sin(hookedTicks * 1.7f) * 0.06;
                vx += -toward.z * side;
                vz += toward.x * side;
            }
            // Within a block of the anchor reeling pulls no further.
            if (gains && !surfaced && distance > 1) {
                /* Tension slows the reel, and a shaking fish slows it again. */
                double load = (1 - REEL_LOAD * fight.tension()) * (fight.shaking() ? SHAKE_STALL : 1);
                // At full tension on a shaking fish, load is (1 - 0.35) * 0.3 = 0.195, about a
                // fifth of the pull.
                double pull = (pole ? WaterStates.POLE_PULL : WaterStates.REEL_PULL * retrieve) * fight.gain() * load;
                vx += toward.x * pull;
                vz += toward.z * pull;
            }
            if (!pole) {
                /* Outward travel is limited to the slack left on the line, unless it is slipping. */
                double outward = -(vx * toward.x + vz * toward.z);
                // A slipping line gives unlimited room. Beyond the line's length, room is 0, so
                // any outward motion is taken back.
                double room = fight.slipping() ? Double.MAX_VALUE : Math.max(0, lineLength - distance);
                if (outward > room) {
                    // Only the excess outward part is removed; sideways motion stays. Outward 0.3
                    // against room 0.1 gives 0.2 back toward the anchor.
                    vx += toward.x * (outward - room);
                    vz += toward.z * (outward - room);
                    if (fight.running()) heading += (float) tackle.randomSource().triangle(0, 0.6);
                }
            }

            LiveFish fish = tackle.onLine.fish;
            double middle = fish == null ? tackle.getY() : at.y + fish.entity().getBbHeight() * 0.5;
            // The check looks two ticks ahead at mid-body height. On a block the side run ends, a
            // straight run turns 90 degrees either way, and this tick's motion is dropped.
            if (!WaterSurface.open(tackle.level(), at.x + vx * 2, middle, at.z + vz * 2)) {
                if (fight.side() != 0) {
                    fight.endRun();
                } else if (fight.running()) {
                    heading += Mth.HALF_PI * (tackle.randomSource().nextBoolean() ? 1 : -1);
                }
                vx = 0; vz = 0;
            }

            // Both paths keep the catch on the line afterwards; the live fish moves itself, so the
            // tackle code below is skipped.
            if (fish != null) { swimFish(tackle, angler, fish, fight, reeling, at, new Vec3(vx, 0, vz)); holdOnLine(tackle, angler, fight, gains); return; }

            /* No living fish: the tackle itself rides the water. */
            double offset = fight.running() ? -0.12 : -0.02;
            /* With no power left it sinks toward its resting depth, or just under the surface once
             * surfaced. */
            if (fight.power() <= 0) {
                // The resting depth is never above 0.15 below the surface. It sinks by at most
                // 0.03 a tick and rises by at most 0.06.
                double want = surfaced ? -0.05 : Math.min(-0.15, sinkDepth(tackle));
                sunk += Mth.clamp(want - sunk, -SINK_SPEED, SINK_SPEED * 2);
                offset = sunk;
            }
            tackle.water.tick(tackle, new Vec3(vx, 0, vz), 1, offset);
            holdOnLine(tackle, angler, fight, gains);

            // The constant converts radians to degrees. Holding without reeling keeps the last
            // facing.
            if (fight.running() || reeling) tackle.setYRot((float) (Mth.atan2(vx, vz) * Mth.RAD_TO_DEG));
        }

        /** With a fish on, the body springs toward a target depth below the surface — deeper on a run,
         *  higher when reeled or surfaced — and eases toward the wanted speed. */
        private void swimFish(TackleEntity tackle, Player angler, LiveFish fish, FishFight fight,
                              boolean reeling, Vec3 at, Vec3 flat) {
            float height = fish.entity().getBbHeight();
            double surface = WaterSurface.at(tackle.level(), at.add(0, height + 0.2, 0));
            if (Double.isNaN(surface)) surface = at.y + height; // no water over it
            double floor = WaterSurface.floor(tackle.level(), at.add(0, height * 0.5, 0));
            double depth = surfaced ? height * 0.6 // at the surface
                    : fight.running() ? height + 1.6 // on a dive
                    : reeling ? height + 0.4 // held high, coming in
                    : height + 0.8;          // resting depth
            // The target never goes below 0.05 above the floor, even in shallow water.
            double targetY = Math.max(floor + 0.05, surface - depth);
            // The spring moves a fifth of the gap per tick, capped at 0.06. A gap of 1 block gives
            // 0.2, clamped to 0.06.
            double vy = Mth.clamp((targetY - at.y) * 0.2, -0.06, 0.06); // spring toward the target depth
            boolean whips = surfaced || fight.shaking(); // the head whips
            float face = whips ? (float) (heading + Mth.sin(hookedTicks * 0.5f) * 0.8) : heading;
            /* The fish settles toward the wanted speed, not on the instant. */
            fishSpeed = fishSpeed.lerp(flat.add(0, vy, 0), fight.shaking() ? SHAKE_INERTIA : FISH_INERTIA);
            fish.swimFacing(fishSpeed, (float) Math.cos(face), (float) Math.sin(face),
                    surfaced ? 9 : whips ? 12 : 4);
            /* On a pole the fish is kept within reach of the tip. */
            if (tackle.pole()) {
                Vec3 tip = Cast.poleTip(angler);
                Vec3 out = fish.position().subtract(tip).multiply(1, 0, 1);
                /* Plus the depth the hook hangs at. */
                double reach = Cast.POLE_LINE + tackle.depth();
                // Only the excess is taken back: 5 blocks out against a reach of 4 shifts the fish
                // 1 block toward the tip.
                if (out.length() > reach) fish.shift(out.normalize().scale(reach - out.length()));
            }
            /* Bring the tackle along to the fish's mouth. */
            tackle.water.drag(tackle, LiveFish.mouth(fish.entity(), 1), tackle.tension());
        }

        /** Keeps the catch within the line's length: a slipping line pays out, a taut one pulls the
         *  catch back, and reeling shortens it. Does nothing on a pole. */
        private void holdOnLine(TackleEntity tackle, Player angler, FishFight fight, boolean gains) {
            if (tackle.pole()) return;
            Vec3 out = tackle.onLine.catchAt().subtract(angler.position()).multiply(1, 0, 1);
            double distance = out.length();
            // A slipping line only ever lengthens, to the catch's distance, never past MAX_LINE.
            if (fight.slipping()) lineLength = Math.min(MAX_LINE, Math.max(lineLength, distance));
            else if (distance > lineLength && distance > 1 / 10_000d) {
                // The factor is negative and brings the catch to exactly lineLength. At 12 out on
                // a 10-block line, the fish moves back by 2/12 of out.
                Vec3 back = out.scale((lineLength - distance) / distance);
                LiveFish fish = tackle.onLine.fish;
                if (fish != null) {
                    fish.shift(back);
                    tackle.water.drag(tackle, LiveFish.mouth(fish.entity(), 1), tackle.tension());
                } else {
                    tackle.setPos(tackle.getX() + back.x, tackle.getY(), tackle.getZ() + back.z);
                }
            } else if (gains) {
                /* Reeling takes up line, never shorter than a block. */
                lineLength = Math.min(lineLength, Math.max(distance, 1));
            }
        }

        /** The fish got away, torn free or thrown: tell the angler which, use up the bait, and start
         *  over. */
        private static void escape(TackleEntity tackle, Player angler, FishFight.Escape how) {
            tackle.level().broadcastEntityEvent(tackle, how == FishFight.Escape.TORN
                    ? TackleEntity.TORN_EVENT : TackleEntity.THROWN_EVENT);
            spendBait(tackle, angler);
            Hints.tell(angler, how == FishFight.Escape.TORN ? "torn" : "thrown");
            tackle.onLine.restart(0.6);
        }

        /** Spends the bait on the rod in hand; the line goes on with that rod as it now is, so the angler
         *  still holds the rod it was cast from. */
        private static void spendBait(TackleEntity tackle, Player angler) {
            ItemStack rod = AnglerLink.rodInHand(angler);
            Landing.useBait(angler, rod, tackle.randomSource());
            tackle.readRod(rod.copy());
        }

        /** Whether a swimming player has come close enough to the fish, and kept coming toward it,
         *  to scare it off. A swimmer passing by doesn't count. */
        private boolean swimmerScares(TackleEntity tackle) {
            Vec3 fish = tackle.onLine.catchAt();
            Player nearest = tackle.level().getNearestPlayer(fish.x, fish.y, fish.z, SWIMMER_NEAR,
                    entity -> entity instanceof Player player && SwimmerPanicGoal.swimming(tackle.level(), player));
            // A new or vanished swimmer resets the tally and never scares on that tick. A step
            // needs the same swimmer on two ticks in a row.
            if (nearest != swimmer) {
                swimmer = nearest;
                swimmerCame = 0;
                swimmerWas = nearest == null ? Vec3.ZERO : nearest.position();
                return false;
            }
            if (nearest == null) return false;

            Vec3 step = nearest.position().subtract(swimmerWas).multiply(1, 0, 1);
            swimmerWas = nearest.position();
            Vec3 toFish = fish.subtract(nearest.position()).multiply(1, 0, 1);
            double toward = toFish.lengthSqr() < 1e-6 ? 0
                    : Mth.clamp(step.dot(toFish.normalize()), 0, 1);
            swimmerCame = swimmerCame * SWIMMER_FADE + toward;
            return swimmerCame >= SWIMMER_CLOSES;
        }

        /** The fish was scared off: use up the bait and start over, without a hint. */
        private void scared(TackleEntity tackle, Player angler) {
            swimmer = null;
            swimmerCame = 0;
            tackle.level().broadcastEntityEvent(tackle, TackleEntity.THROWN_EVENT);
            spendBait(tackle, angler);
            tackle.onLine.restart(0.6);
        }

        /** Where the tackle comes to rest, relative to the surface: SINK_OVER above the floor.
         *  Negative: below the waterline. With no water above, it stays near the surface. */
        private static double sinkDepth(TackleEntity tackle) {
            double surface = WaterSurface.at(tackle.level(), tackle.position().add(0, 0.3, 0));
            // No water above: the tackle stays just under where the surface would be.
            if (Double.isNaN(surface)) return -0.02;
            double floor = WaterSurface.floor(tackle.level(), new Vec3(tackle.getX(), surface - 0.05, tackle.getZ()));
            // Surface 62.9 and floor 60 give 60.65 - 62.84 = -2.19, well under the waterline.
            return floor + SINK_OVER - (surface - TackleEntity.SIT);
        }

        /** Whether the fish is close enough to surface: always on a pole, otherwise within LAND_REACH
         *  of the angler or with bank just ahead on the way to him. */
        private static boolean nearAngler(TackleEntity tackle, Player angler) {
            Vec3 at = tackle.onLine.catchAt();
            double distance = at.subtract(angler.position()).horizontalDistance();
            if (tackle.pole() || distance <= LAND_REACH) return true;
            // Here the catch is farther than LAND_REACH from the angler, so this vector is never
            // zero before normalizing.
            Vec3 step = new Vec3(angler.getX() - at.x, 0, angler.getZ() - at.z).normalize();
            // Bank is looked for at 0.5, 1, 1.5 and 2 blocks toward the angler, at the tackle's
            // height.
            for (double ahead = 0.5; ahead <= BANK_NEAR; ahead += 0.5)
                if (!WaterSurface.open(tackle.level(), at.x + step.x * ahead, tackle.getY(), at.z + step.z * ahead))
                    return true; // land in the way
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Lift — carried out of the water and shown to the angler, then landed.
    // ---------------------------------------------------------------------------------------------

    static final class Lift implements TackleState.Behaviour {
        private int ticks;
        private Vec3 from = Vec3.ZERO;

        @Override
        public void enter(TackleEntity tackle) {
            ticks = 0;
            // Reeling left over from the fight must not carry into the lift.
            tackle.reelTicks = 0;
            /* The fight is over: clear every flag. */
            tackle.setFlags((byte) 0);
            /* Lift from the fish's mouth, or from the tackle when no live fish is on. */
            from = tackle.onLine.fish != null ? LiveFish.mouth(tackle.onLine.fish.entity(), 1) : tackle.position();
            tackle.onLine.liftFish();
            tackle.setPos(from.x, from.y, from.z);
        }

        @Override
        public void tick(TackleEntity tackle) {
            Player angler = tackle.angler();
            if (angler == null) { tackle.discard(); return; }
            ticks++;
            int swing = Catch.liftTicks(tackle.pole());
            Vec3 to = showPoint(angler);
            Vec3 now;

            if (ticks <= swing) {
                // t runs from 1/swing up to 1. The smooth step starts and ends slowly, and the
                // sine arc peaks LIFT_ARC high halfway. Tension fades from 0.6 to 0.
                float t = (float) ticks / swing;
                /* A smooth step along an arc, so the catch leaves the water over it. */
                float eased = t * t * (3 - 2 * t);
                now = from.lerp(to, eased).add(0, Mth.sin(Mth.PI * t) * LIFT_ARC, 0);
                tackle.setTension(0.6f * (1 - t));
            } else {
                /* Easing into the show point with a slight bob, instead of snapping to it. */
                float shown = ticks - swing;
                // Each tick closes 30% of the gap, so the catch follows the angler as they move.
                now = tackle.position().lerp(to, 0.3).add(0, Mth.sin(shown * 0.25f) * 0.004, 0);
            }
            tackle.setPos(now.x, now.y, now.z);
            // Landing comes swing + hang + 24 ticks after the lift began.
            if (ticks >= swing + tackle.hang() + Catch.UNHOOK) Landing.land(tackle, angler);
        }

        int ticks() { return ticks; }

        /** In front of the angler's eyes, along the level look direction and a little below. */
        private static Vec3 showPoint(Player angler) {
            Vec3 look = angler.getLookAngle().multiply(1, 0, 1);
            // Looking straight up or down has no level direction, so the catch is shown just below
            // the eyes.
            look = look.lengthSqr() < 1e-4 ? Vec3.ZERO : look.normalize();
            return angler.getEyePosition().add(look.scale(SHOW_AHEAD)).add(0, SHOW_RAISE, 0);
        }
    }
}
