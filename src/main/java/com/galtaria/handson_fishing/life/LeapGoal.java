package com.galtaria.handson_fishing.life;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Leap: rush to a launch point under the surface, jump out along a planned arc,
 *  splash back in and sink. */
final class LeapGoal extends Goal {

    /** Base tick delay behind the random roll that starts a leap. */
    private static final int EVERY = 14000;
    /** The same for predators. */
    private static final int PREDATOR_EVERY = 4500;
    private static final int REACH = 3;
    /** Rush speed toward the launch point, in blocks per tick. */
    private static final double RUSH = 0.22;
    /** How long the rush may take. */
    private static final int RUSH_MOST = 14;
    /** Longest flight, in ticks. */
    private static final int AIR_MOST = 40;
    /** Gravity per tick in the air, as simulated by the plan. */
    private static final double GRAVITY = 0.08;
    /** Per-tick retention of the vertical speed in the air. */
    private static final double AIR_UP = 0.98;
    /** Per-tick retention of the horizontal speed in the air. */
    private static final double AIR_ON = 0.91;
    /** Per-tick retention of the speed in water. */
    private static final double WATER_KEEP = 0.90;
    /** Heading offsets from the base yaw, tried in order; the first that clears
     *  wins. */
    private static final float[] TURNS = { 0, 35, -35, 70, -70, 120, -120, 180 };

    /** Ticks of sinking after the fish is back in water. */
    private static final int SINK = 16;
    /** Per-tick retention of the sinking motion. */
    private static final double SINK_KEEP = 0.86;

    private final AbstractFish fish;
    private Phase phase = Phase.DONE;

    private Vec3 launch = Vec3.ZERO;
    private Vec3 kick = Vec3.ZERO;
    private Vec3 sink = Vec3.ZERO;
    private double surface;
    private int ticks;

    LeapGoal(AbstractFish fish) {
        this.fish = fish;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        var mind = FishMind.of(fish);
        long now = fish.level().getGameTime();
        if (!(fish.level() instanceof ServerLevel level)
            || !FishMind.free(fish) || !fish.isInWater()) return false;
        boolean asked = mind.wantLeap;
        // An asked leap skips the startle, the cooldown and the random roll.
        if (!asked) {
            // After reducedTickDelay, these give about 1 in 2250 checks for predators and 1 in
            // 7000 for others, at activity and pace 1.
            int every = mind.predator ? PREDATOR_EVERY : EVERY;
            if (mind.startled(now) || now < mind.nextLeap
                || fish.getRandom().nextFloat()
                    >= Activity.of(level) * Attention.pace(fish) / reducedTickDelay(every)) {
                return false;
            }
        }
        // The leap budget and the visibility check apply even to asked leaps. The budget is only
        // spent in start().
        if (!Budget.leapReady(level) || !Attention.shows(fish, true)) return false;

        // The surface is kept in a field for plan() and the splash cue. NaN means no surface
        // within REACH blocks.
        surface = Swim.surface(level, fish.position(), REACH);
        if (Double.isNaN(surface)) {
            // An asked leap that cannot be planned drops its wish, so it is not retried on every
            // check.
            mind.wantLeap = false;
            return false;
        }
        if (plan(level, mind.leapFrom)) return true;

        // No heading clears: drop the wish.
        mind.wantLeap = false;
        return false;
    }

    /** Find a launch point and impulse whose arc clears, heading away from
     *  {@code from} if given. Returns true with {@code launch} and {@code kick} set. */
    private boolean plan(ServerLevel level, @Nullable Vec3 from) {
        float base = fish.getYRot();
        if (from != null) {
            // Only the horizontal offset counts. A source closer than 0.01 blocks leaves the
            // current yaw as the base.
            Vec3 away = fish.position().subtract(from).multiply(1, 0, 1);
            if (away.lengthSqr() > 1.0e-4) base = Swim.yawOf(away);
        }
        float size = Swim.size(fish);
        // Bigger fish jump a little harder, with some random spread upward.
        double up = 0.38 + 0.04 * Math.min(size, 2.0) + fish.getRandom().nextDouble() * 0.05;
        double on = 0.20 + 0.03 * Math.min(size, 2.0);

        for (float turn : TURNS) {
            Vec3 ahead = Swim.ahead(base + turn);
            // Slightly ahead and just under the surface.
            Vec3 start = new Vec3(
                fish.getX() + ahead.x * 0.3,
                surface - fish.getBbHeight() - 0.05,
                fish.getZ() + ahead.z * 0.3
            );
            Vec3 velocity = ahead.scale(on).add(0, up, 0);
            if (!Swim.water(level, start.add(0, fish.getBbHeight() * 0.5, 0))) continue;
            if (!clear(level, start, velocity)) continue;
            launch = start;
            kick = velocity;
            return true;
        }
        return false;
    }

    /** Simulate the arc: every step must be free of blocks, and after leaving the
     *  water the body must come back down into water deep enough to hold it. */
    private boolean clear(ServerLevel level, Vec3 start, Vec3 velocity) {
        Vec3 at = start;
        Vec3 speed = velocity;
        boolean out = false;
        for (int tick = 0; tick < AIR_MOST; tick++) {
            // Each step moves first and applies drag afterward, as entity motion does.
            at = at.add(speed);
            AABB body = fish.getDimensions(fish.getPose()).makeBoundingBox(at);
            if (!level.noCollision(fish, body)) return false;
            boolean wet = Swim.water(level, at.add(0, fish.getBbHeight() * 0.5, 0));
            if (!wet) {
                out = true;
                // In the air, gravity is subtracted before drag is applied. For example, a
                // vertical speed of 0.42 becomes (0.42 - 0.08) * 0.98 = 0.3332.
                speed = new Vec3(
                    speed.x * AIR_ON,
                    (speed.y - GRAVITY) * AIR_UP,
                    speed.z * AIR_ON
                );
            } else {
                // The first step back in water after being out decides the plan. The points 0.5
                // and 1 block below must be water too.
                if (out) {
                    return Swim.water(level, at.subtract(0, 1.0, 0))
                        && Swim.water(level, at.subtract(0, 0.5, 0));
                }
                speed = speed.scale(WATER_KEEP);
            }
        }
        // An arc that never leaves the water, or is still airborne after 40 steps, fails.
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        return phase != Phase.DONE && fish.isAlive() && FishMind.free(fish);
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void start() {
        // The budget is spent once per leap, even if the rush later gives up.
        Budget.leap((ServerLevel) fish.level());
        phase = Phase.RUSH;
        ticks = 0;
    }

    @Override
    public void tick() {
        ticks++;
        var level = (ServerLevel) fish.level();

        switch (phase) {
            case RUSH -> {
                Vec3 off = launch.subtract(fish.position());
                double distance = off.length();
                // The rush continues while farther than 0.25 and within 14 ticks. Each step is at
                // most 0.22 blocks and never overshoots the launch point.
                if (!(distance < 0.25) && ticks <= RUSH_MOST) {
                    Swim.glide(fish, off.scale(Math.min(RUSH, distance) / distance), 30.0f);
                    return;
                }
                // Still far from the launch point after the rush: give up.
                if (distance > 0.8) {
                    phase = Phase.DONE;
                    return;
                }
                // Snapping to the launch point makes the real arc start where plan() checked it.
                fish.setPos(launch.x, launch.y, launch.z);
                Swim.glide(fish, kick, 180.0f);
                fish.needsSync = true;
                Cues.leapOut(level, launch, surface, Swim.size(fish));
                FishMind.of(fish).lastLeap = level.getGameTime();
                phase = Phase.AIR;
                ticks = 0;
            }
            case AIR -> {
                fish.needsSync = true;
                FishMind.tilt(fish, Swim.pitchOf(fish.getDeltaMovement()));

                // The first three ticks are skipped because the fish starts under the surface and
                // still counts as in water.
                if (ticks > 3 && fish.isInWater()) {
                    double in = Swim.surface(level, fish.position(), 2);
                    if (!Double.isNaN(in)) Cues.leapIn(level, fish.position(), in, Swim.size(fish));

                    Vec3 fall = fish.getDeltaMovement();
                    double across = Math.max(fall.horizontalDistance(), 0.06);
                    // Keep the flight's horizontal heading, or the facing if it
                    // fell straight down.
                    Vec3 ahead = fall.horizontalDistanceSqr() > 1.0e-6
                        ? fall.multiply(1, 0, 1).normalize()
                        : Swim.ahead(fish.getYRot());
                    // The sinking drift is 0.06 to 0.16 horizontally and no faster than 0.2
                    // downward.
                    sink = ahead.scale(Math.min(across, 0.16)).add(0, Math.max(fall.y, -0.2), 0);
                    phase = Phase.SINK;
                    ticks = 0;
                } else if (ticks > AIR_MOST) {
                    phase = Phase.DONE;
                }
            }
            case SINK -> {
                Vec3 step = sink;
                Vec3 below = fish.position().add(step).add(0, fish.getBbHeight() * 0.5 - 0.3, 0);
                // With no water ahead at mid-body, the fish only drifts, at half the horizontal
                // speed.
                if (!Swim.water(level, below)) step = new Vec3(step.x * 0.5, 0, step.z * 0.5);
                Swim.glide(fish, step, 8.0f);
                // The motion decays by 0.86 each tick and gets a small upward nudge. For example,
                // -0.2 becomes -0.1692.
                sink = sink.scale(SINK_KEEP).add(0, 0.0028000000000000004, 0);
                // Sinking ends after 16 ticks, or earlier on hitting a wall.
                if (ticks >= SINK || fish.horizontalCollision) phase = Phase.DONE;
            }
            default -> {}
        }
    }

    @Override
    public void stop() {
        var mind = FishMind.of(fish);
        mind.wantLeap = false;
        // Clearing leapFrom makes the next leap plan from the fish's own yaw.
        mind.leapFrom = null;
        // The cooldown after any leap, finished or abandoned, is 2400 to 4799 ticks.
        mind.nextLeap = fish.level().getGameTime() + 2400L + fish.getRandom().nextInt(2400);
        phase = Phase.DONE;
        // Always level out.
        FishMind.tilt(fish, 0.0f);
    }

    private enum Phase { RUSH, AIR, SINK, DONE }
}
