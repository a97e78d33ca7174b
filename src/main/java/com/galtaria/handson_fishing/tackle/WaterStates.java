package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.angler.Hints;
import com.galtaria.handson_fishing.life.Feed;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

final class WaterStates {
    /** Reel retrieve per tick, scaled by the rod's retrieve stat. */
    static final double REEL_PULL = 0.2;

    static final double POLE_PULL = 0.1;

    /** Horizontal distance at which the reel or the pole has the tackle in. */
    static final double REEL_IN = 1.5, POLE_IN = 0.6;

    /** Ticks a cast settles before it may start waiting. */
    private static final int SETTLE_MIN = 12;
    /** Grip of the settling slide. */
    private static final double SLIDE_GRIP = 0.12;
    private static final double REEL_GRIP = 0.6;
    private static final int MEASURE_EVERY = 40;

    /** Radius within which a landing tackle scatters fish. */
    private static final double SCARE = 2.5;

    /** Reel lengths, in ticks, that count as a twitch. */
    static final int TWITCH_MIN = 3, TWITCH_MAX = 20;
    /** Share of the remaining lure wait a twitch takes off. */
    static final double TWITCH = 0.3;
    static final int TWITCH_EVERY = 40;

    private WaterStates() {}

    /** Just landed on the water: floats until the water is still, then waits. */
    static final class Settle implements TackleState.Behaviour {
        @Override public void enter(TackleEntity tackle) {
            FloatPhysics.measure(tackle);
            if (!tackle.pole() && Spot.of(tackle) < Spot.POOR)Hints.tell(tackle.angler(), "cast_far", 60);
            /* Fish near the splash swim away from it. */
            for (AbstractFish near : tackle.level().getEntitiesOfClass(
                    AbstractFish.class, tackle.getBoundingBox().inflate(SCARE), f -> !f.isNoAi())) {
                Vec3 away = near.position().subtract(tackle.position()).multiply(1, 0, 1);
                // Fish at the splash itself are skipped, as a zero vector cannot be normalized.
                if (away.lengthSqr() > 0.0001) {
                    near.setDeltaMovement(away.normalize().scale(0.35));
                    near.needsSync = true;}}}

        @Override public void tick(TackleEntity tackle) {
            // The pull here is zero, so false only means the tackle went to the ground or lost its
            // line.
            if (!ride(tackle, Vec3.ZERO, SLIDE_GRIP))return;
            if (tackle.reeling())tackle.to(TackleState.REEL);
            else if (tackle.stateTicks >= SETTLE_MIN && tackle.water.still())tackle.to(TackleState.WAIT);}
    }

    /** Drifts on the water, counting down to a bite. */
    static final class Wait implements TackleState.Behaviour {
        private final Drift drift = new Drift();

        @Override public void enter(TackleEntity tackle) {drift.reset(tackle);}

        @Override public void tick(TackleEntity tackle) {
            Vec3 carried = drift.pull(tackle, tackle.stateTicks);
            // With a drift pulling, a blocked move also returns false; the check below carries on
            // in that case.
            boolean on = ride(tackle, carried, carried.equals(Vec3.ZERO) ? 0.6 : Drift.GRIP);
            /* Stop if the ride removed the tackle or changed its state. */
            if (!on && (tackle.isRemoved() || tackle.state() != TackleState.WAIT))return;
            if (tackle.stateTicks % MEASURE_EVERY == 0)FloatPhysics.measure(tackle);
            if (tackle.reeling())tackle.to(TackleState.REEL);
            else waiting(tackle);
        }
    }

    /** Counts down the lure wait, faster in rain and slower without open sky, and brings a fish once it runs out. */
    private static void waiting(TackleEntity tackle) {
        // A negative count means no wait has been drawn yet.
        if (tackle.onLine.lureTicks < 0)tackle.onLine.lureTicks = tackle.onLine.fullWait();
        BlockPos above = tackle.blockPosition().above();
        // Step ends up 0, 1 or 2: rain may add one, no open sky may take one.
        int step = 1;
        if (tackle.randomSource().nextFloat() < 0.25F && tackle.level().isRainingAt(above))step++;
        if (tackle.randomSource().nextFloat() < 0.5F && !tackle.level().canSeeSky(above))step--;
        /* The fractional part of the pace is applied as a chance of one more tick. */
        double paced = step * Spot.pace(Spot.of(tackle)) * Feed.pace(tackle.level(), tackle.position());
        // Example: a pace of 1.3 takes 1 tick off, plus 1 more with a 30% chance; a step of 0
        // takes nothing off.
        int whole = (int)paced;
        paced = whole + (tackle.randomSource().nextDouble() < paced - whole ? 1 : 0);
        tackle.onLine.lureTicks -= (int)paced;
        if (tackle.onLine.lureTicks <= 0)tackle.onLine.somethingComes(null);
    }

    /** Reels the tackle toward the angler; letting go falls back to waiting, and the line comes out once the tackle is in. */
    static final class Reel implements TackleState.Behaviour {
        @Override public void tick(TackleEntity tackle) {
            Player angler = tackle.angler();
            if (angler == null)return;
            if (!tackle.reeling()) {
                // twitch reads stateTicks as the length of this reel, so it runs before the switch
                // to WAIT.
                tackle.water.stop();
                twitch(tackle);
                tackle.to(TackleState.WAIT);
                return;}
            Vec3 step = reelStep(tackle, angler);
            // A null step means the tackle is in; a failed ride, including a blocked step, also
            // takes the line out unless the ride already removed the tackle.
            if ((step == null || !ride(tackle, step, REEL_GRIP)) && !tackle.isRemoved())tackle.lineOut();}
    }

    /** A short reel twitches the lure, taking part of the remaining wait off, at most once every {@code TWITCH_EVERY} ticks. */
    private static void twitch(TackleEntity tackle) {
        Catch onLine = tackle.onLine;
        if (tackle.stateTicks < TWITCH_MIN || tackle.stateTicks > TWITCH_MAX || onLine.lureTicks <= 0)return;
        if (tackle.tickCount - onLine.twitchedAt < TWITCH_EVERY)return;
        onLine.twitchedAt = tackle.tickCount;
        // Example: 100 ticks left loses 30, leaving 70.
        onLine.lureTicks -= (int)Math.round(onLine.lureTicks * TWITCH);}

    /** This tick's retrieve step, or null once the tackle is in. */
    static Vec3 reelStep(TackleEntity tackle, Player angler) {
        Vec3 anchor = tackle.pole() ? Cast.poleTip(angler) : angler.position();
        Vec3 toward = new Vec3(anchor.x - tackle.getX(), 0, anchor.z - tackle.getZ());
        double distance = toward.horizontalDistance();
        if (distance <= (tackle.pole() ? POLE_IN : REEL_IN))return null;
        double pull = tackle.pole() ? POLE_PULL : REEL_PULL * tackle.stats().retrieve();
        // The step is at most the pull, e.g. 0.2 per tick for a reel with retrieve 1.
        return toward.scale(Math.min(pull, distance) / distance);}

    /** Moves the tackle on the water. Off water it goes to the ground, and a pole's tackle beyond the line's hold loses its line; both return false. Otherwise returns whether the move ran free. */
    static boolean ride(TackleEntity tackle, Vec3 pull, double grip) {
        // Checks the cell below too, so a tackle just above the surface still counts as on water.
        if (!WaterSurface.water(tackle.level(), tackle.blockPosition())
                && !WaterSurface.water(tackle.level(), tackle.blockPosition().below())) {
            tackle.to(TackleState.GROUND);
            return false;}
        boolean free = tackle.water.tick(tackle, pull, grip, 0);
        Player angler = tackle.angler();
        if (tackle.pole() && angler != null && !tackle.water.holdOnLine(tackle, Cast.poleTip(angler), Cast.POLE_LINE)) {
            tackle.lineOut();
            return false;}
        // A zero pull counts as free, so an idle float never reads as blocked.
        return free || pull.equals(Vec3.ZERO);}
}
