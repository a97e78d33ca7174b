package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.tackle.LiveFish;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Hunt: stalk a school of smaller fish of another kind, dash into it, strike,
 *  and glide out. */
final class HuntGoal extends Goal {

    /** Base tick delay behind the random roll that starts a hunt. */
    private static final int EVERY = 3000;
    /** How far around the fish a prey school is looked for. */
    private static final double NOTICE = 14.0;
    /** How close to the school's middle the stalk has to get before the dash. */
    private static final double DASH_FROM = 5.0;
    /** How long to stalk before giving up. */
    private static final int STALK_MOST = 160;
    /** Dash speed, in blocks per tick. */
    private static final double DASH = 0.45;
    /** How long a dash may run before the strike happens anyway. */
    private static final int DASH_MOST = 16;
    /** Ticks of slowing glide after the strike. */
    private static final int GLIDE = 12;
    /** Chance that a strike makes the highest member of the school leap. */
    private static final float LEAP_CHANCE = 0.45f;

    private enum Phase { STALK, DASH, GLIDE, DONE }

    private final WaterAnimal fish;
    private Phase phase = Phase.DONE;
    @Nullable
    private School prey;
    private Vec3 dashWay = Vec3.ZERO;
    private int ticks;

    HuntGoal(WaterAnimal fish) {
        this.fish = fish;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // A hunt needs a server level, a free fish in water and no running startle. An asked hunt
        // is still refused while startled.
        var mind = FishMind.of(fish);
        long now = fish.level().getGameTime();
        if (!(fish.level() instanceof ServerLevel level)
            || !FishMind.free(fish) || !fish.isInWater() || mind.startled(now)) return false;
        // An asked hunt skips the cooldown and the random roll.
        if (!mind.wantHunt) {
            // With activity and pace both 1, the roll passes about once in 1500 checks, since
            // reducedTickDelay(3000) is 1500. A larger product makes hunts more frequent.
            if (now < mind.nextHunt
                || fish.getRandom().nextFloat() >= Activity.of(level) * Attention.pace(fish)
                    / reducedTickDelay(EVERY)) return false;
        }
        if (!Attention.shows(fish, false)) return false;
        // The school is picked once here and never re-picked. tick() only re-checks its size,
        // because members can leave it.
        prey = prey(level);
        return prey != null;
    }

    /** The school of the nearest smaller fish of another kind that has water
     *  between it and this fish. */
    private @Nullable School prey(ServerLevel level) {
        var mind = FishMind.of(fish);
        School nearest = null;
        double best = Double.MAX_VALUE;
        for (var other : level.getEntitiesOfClass(AbstractFish.class,
                fish.getBoundingBox().inflate(NOTICE),
                one -> FishMind.has(one)
                    && FishMind.of(one).size < mind.size
                    && FishMind.kind(one) != mind.kind)) {
            School school = FishMind.of(other).school;
            double distance = other.distanceToSqr(fish);
            // The distance test comes before the water check, so the line-of-water test only runs
            // for fish closer than the best so far. Schools of one are never prey.
            if (school == null || school.size() < 2 || distance >= best
                || !LiveFish.waterBetween(level, fish.position(), other.position())) continue;
            nearest = school;
            best = distance;
        }
        return nearest;
    }

    @Override
    public boolean canContinueToUse() {
        return phase != Phase.DONE && FishMind.free(fish) && fish.isInWater();
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void start() {
        phase = Phase.STALK;
        ticks = 0;
    }

    @Override
    public void tick() {
        ticks++;
        School school = prey;

        switch (phase) {
            case STALK -> {
                // Stalking ends after 160 ticks, or when the school drops below two.
                if (school == null || school.size() < 2 || ticks > STALK_MOST) {
                    phase = Phase.DONE;
                    return;
                }
                Vec3 middle = school.middle();
                if (fish.position().distanceTo(middle) <= DASH_FROM) {
                    // next() resets ticks, so the dash's 16-tick limit counts from here. dashWay
                    // is also the line the glide follows if the prey is lost.
                    next(Phase.DASH);
                    dashWay = middle.subtract(fish.position()).normalize();
                    return;
                }
                // Chase the school's middle, re-pathing every ten ticks.
                if (ticks % 10 == 1) {
                    fish.getNavigation().moveTo(middle.x, middle.y, middle.z, 0.8);
                }
            }
            case DASH -> dash(school);
            case GLIDE -> {
                // The speed falls linearly from about 0.46 on the first glide tick to 0.05 on tick
                // 12. For example, tick 6 gives 0.45 * 0.5 + 0.05 = 0.275.
                double speed = DASH * (1 - ticks / (double) GLIDE) + 0.05;
                Swim.glide(fish, dashWay.scale(speed), 10.0f);
                if (ticks >= GLIDE) phase = Phase.DONE;
            }
            default -> {}
        }
    }

    /** Steer the dash toward the school's middle and strike once a member is in
     *  reach or the dash has run too long. */
    private void dash(@Nullable School school) {
        if (school == null || school.size() < 2) {
            // Lost the prey mid-charge: coast out and go.
            next(Phase.GLIDE);
            return;
        }
        Vec3 off = school.middle().subtract(fish.position());
        // Within 0.01 blocks of the middle the old heading is kept, so a near-zero vector is never
        // normalized.
        if (off.lengthSqr() > 1.0e-4) {
            // Turn toward the prey and dash along the new yaw, keeping the
            // wanted vertical part of the direction.
            Vec3 want = off.normalize();
            Swim.face(fish, Swim.yawOf(off), 30.0f);
            // The heading follows the fish's actual yaw after the capped 30-degree turn. Scaling
            // the horizontal part by sqrt(1 - y²) keeps the vector unit length for a unit-length
            // ahead vector.
            dashWay = Swim.ahead(fish.getYRot())
                .scale(Math.sqrt(1 - want.y * want.y))
                .add(0, want.y, 0);
        }
        Swim.glide(fish, dashWay.scale(DASH), 0.0f);

        AbstractFish nearest = school.nearest(fish.position());
        // For a body 0.6 wide, reach is 1.5, compared squared as 2.25.
        double reach = 1.2 + fish.getBbWidth() * 0.5;
        if ((nearest != null && nearest.distanceToSqr(fish) <= reach * reach)
            || ticks > DASH_MOST) {
            // The cast holds because canUse only passes on a ServerLevel.
            strike((ServerLevel) fish.level(), school);
            next(Phase.GLIDE);
        }
    }

    /** The strike: the school bursts away, sometimes its highest member is made to
     *  leap away from the hunter, and the surface cue plays. */
    private void strike(ServerLevel level, School school) {
        long now = level.getGameTime();
        Vec3 at = fish.position();
        AbstractFish leaper = null;
        // The leaper is chosen before the burst, from the members' heights at the strike.
        if (fish.getRandom().nextFloat() < LEAP_CHANCE) {
            double highest = Double.NEGATIVE_INFINITY;
            for (AbstractFish member : school.members()) {
                if (member.getY() > highest) { highest = member.getY(); leaper = member; }
            }
        }
        school.burst(at, now + FishLife.FRIGHT);
        if (leaper != null) {
            var mind = FishMind.of(leaper);
            // These are set after the burst, so they override whatever the burst set on the
            // leaper. leapFrom makes its leap head away from the hunter.
            mind.startledUntil = 0;
            mind.wantLeap = true;
            mind.leapFrom = at;
        }
        double surface = Swim.surface(level, Swim.mouth(fish), 2);
        if (!Double.isNaN(surface))
            Cues.strike(level, Swim.mouth(fish), surface, Swim.size(fish));
        // lastHunt is only set when a strike happens. A hunt that gives up in the stalk leaves it
        // unchanged.
        FishMind.of(fish).lastHunt = now;
    }

    private void next(Phase next) {
        phase = next;
        ticks = 0;
    }

    @Override
    public void stop() {
        var mind = FishMind.of(fish);
        mind.wantHunt = false;
        // Every stop clears the ask and sets a cooldown of 2400 to 5999 ticks, whether or not a
        // strike happened.
        mind.nextHunt = fish.level().getGameTime() + 2400L + fish.getRandom().nextInt(3600);
        fish.getNavigation().stop();
        phase = Phase.DONE;
        prey = null;
        FishMind.tilt(fish, 0.0f);
    }
}
