package com.galtaria.handson_fishing.life;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.phys.Vec3;

/**
 * Noses the bottom: the fish swims down to the floor a little ahead of it (or
 * right below it), then pecks there for a while, stirring the bed and sending
 * bubbles up from the second peck on.
 *
 * <p>It runs when the fish wants to feed, or by a chance scaled by the world's
 * activity once its feeding wait is over.
 */
final class BottomFeedGoal extends Goal {
    /** Average ticks between feeds, before activity scales the chance. */
    private static final int EVERY = 1100;
    /** How far down to look for the floor. */
    private static final int REACH = 6;
    /** How far above the floor the fish aims. */
    private static final double DOWN = 0.05;
    private static final int DOWN_MOST = 100;
    private static final int FEED_LEAST = 70;
    private static final int FEED_MORE = 60;
    private static final int PECK_EVERY = 14;
    private static final int PECK = 3;
    /** The nose-down tilt of a feeding fish. */
    private static final float NOSE_DOWN = 40;

    private enum Phase { DOWN, FEED, DONE }

    private final AbstractFish fish;
    private Phase phase = Phase.DONE;
    private Vec3 target = Vec3.ZERO;
    private double floor;
    private int ticks;
    private int feedFor;
    private int pecks;

    BottomFeedGoal(AbstractFish fish) {
        this.fish = fish;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        var mind = FishMind.of(fish);
        long now = fish.level().getGameTime();
        if (!(fish.level() instanceof ServerLevel level) || !FishMind.free(fish)
                || !fish.isInWater() || mind.startled(now)) {
            return false;
        }
        // wantFeed skips both the wait and the roll; otherwise the chance per check is activity ×
        // pace ÷ reducedTickDelay(EVERY).
        if (!mind.wantFeed
                && (now < mind.nextFeed
                || fish.getRandom().nextFloat()
                >= Activity.of(level) * Attention.pace(fish) / reducedTickDelay(EVERY))) {
            return false;
        }
        // This is checked after the roll and before the floor scan, so a fish whose feeding is not
        // worth showing costs no block lookups.
        if (!Attention.shows(fish, false)) {
            return false;
        }
        // The spot lies 0.8 to 1.6 blocks ahead of the fish, at half its height.
        var ahead = Swim.ahead(fish.getYRot()).scale(0.8 + fish.getRandom().nextDouble() * 0.8);
        var spot = fish.position().add(ahead.x, fish.getBbHeight() * 0.5, ahead.z);
        // If the spot ahead is not water or has no floor within REACH, the fish tries straight
        // down instead.
        floor = Swim.water(level, spot) ? Swim.floor(level, spot, REACH) : Double.NaN;
        if (Double.isNaN(floor)) {
            spot = fish.position().add(0, fish.getBbHeight() * 0.5, 0);
            floor = Swim.floor(level, spot, REACH);
        }
        if (Double.isNaN(floor)) {
            return false;
        }
        target = new Vec3(spot.x, floor + DOWN, spot.z);
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return phase != Phase.DONE && FishMind.free(fish)
                && fish.isInWater() && !FishMind.of(fish).startled(fish.level().getGameTime());
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        phase = Phase.DOWN;
        ticks = 0;
        pecks = 0;
        // The fish feeds for 70 to 129 ticks once it reaches the floor.
        feedFor = FEED_LEAST + fish.getRandom().nextInt(FEED_MORE);
    }

    @Override
    public void tick() {
        ticks++;
        if (phase == Phase.DOWN) {
            var to = target.subtract(fish.position());
            double dist = to.length();
            // The fish counts as arrived when within 0.1, grounded, or stopped by something while
            // heading down.
            if (dist < 0.1 || fish.onGround() || fish.verticalCollision && to.y < 0) {
                phase = Phase.FEED;
                ticks = 0;
            } else if (ticks > DOWN_MOST) {
                phase = Phase.DONE;
            } else {
                // The step is at most 0.05 a tick and shrinks to the remaining distance near the
                // target.
                Swim.glide(fish, to.scale(Math.min(0.05, dist) / dist), REACH);
            }
            return;
        }
        if (phase != Phase.FEED) {
            return;
        }
        // The first peck comes on FEED tick 14, then every 14; each peck starts PECK ticks of
        // forward-down drift.
        int cycle = ticks % PECK_EVERY;
        if (cycle == 0) {
            peck();
        }
        var drift = cycle < PECK
                ? Swim.ahead(fish.getYRot()).scale(0.02).add(0, -0.04, 0)
                : Vec3.ZERO;
        Swim.step(fish, drift, 0f);
        FishMind.tilt(fish, NOSE_DOWN);
        if (ticks >= feedFor) {
            phase = Phase.DONE;
        }
    }

    private void peck() {
        var level = (ServerLevel) fish.level();
        var mouth = Swim.mouth(fish);
        var state = Swim.bed(level, new Vec3(mouth.x, floor, mouth.z));
        Cues.peck(level, new Vec3(mouth.x,
                Math.max(floor + DOWN, mouth.y - fish.getBbHeight() * 0.4), mouth.z),
                floor, state);
        // The post-increment skips the first peck, so bubbles start with the second.
        if (pecks++ > 0) {
            double surface = Swim.surface(level, mouth, 8);
            if (!Double.isNaN(surface) && Budget.surface(level)) {
                Cues.bubblesUp(level, mouth.x, surface, mouth.z);
            }
        }
        var mind = FishMind.of(fish);
        // lastFeed is set on every peck, not only when feeding ends.
        mind.lastFeed = level.getGameTime();
    }

    @Override
    public void stop() {
        // The next feed comes 600 to 1499 ticks later.
        var mind = FishMind.of(fish);
        // This also runs when the goal ends early, so a startled or stuck fish still loses its
        // wish to feed.
        mind.wantFeed = false;
        mind.nextFeed = fish.level().getGameTime() + 600L + fish.getRandom().nextInt(900);
        phase = Phase.DONE;
        FishMind.tilt(fish, 0f);
    }
}
