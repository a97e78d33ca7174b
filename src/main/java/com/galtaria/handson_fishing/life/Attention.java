package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.tackle.AnglerLink;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * How much of a fish's life to run right now: its tier.
 *
 * <p>An angler within 16 blocks (20 once the fish is NEAR), or an angler's
 * tackle within 10, makes a fish NEAR; an angler seeing it within 40 (44 unless
 * it is FAR) makes it SEEN; anything else leaves it FAR. Farther tiers move in
 * full less often and think less often. Tiers are looked up every LOOK_EVERY
 * ticks, rise at once and fall only after HOLD lookups in a row.
 *
 * <p>Switched off, every fish runs in full.
 */
public final class Attention {
    /** An angler this near makes a fish NEAR; NEAR_OUT once it already is. */
    private static final double NEAR_IN = 16;
    /**
     * The gap between the IN and OUT distances stops a fish at the border from flipping tiers on
     * every lookup.
     */
    private static final double NEAR_OUT = 20;
    /** An angler seeing the fish this near makes it SEEN; SEEN_OUT unless it is FAR. */
    private static final double SEEN_IN = 40;
    private static final double SEEN_OUT = 44;
    /** How far a player's eyes reach. */
    private static final double SIGHT = 64;
    /** Cosine of the half-angle of a player's view cone. */
    private static final double CONE = 0.45;
    /** An angler's tackle this near makes a fish NEAR. */
    private static final double BAIT = 10;

    /** Ticks between tier lookups. */
    private static final int LOOK_EVERY = 10;
    /** Lookups in a row a tier must want to fall before it does. */
    private static final int HOLD = 2;

    /** whole: ticks between full movement ticks; every: ticks between thinking ticks. */
    public enum Tier {
        /**
         * Order matters: look treats a higher ordinal as a fall, so tiers are listed from nearest
         * to farthest.
         */
        NEAR(1, 2),
        SEEN(2, 4),
        FAR(4, 20);

        final int whole;
        final int every;

        Tier(int whole, int every) {
            this.whole = whole;
            this.every = every;
        }
    }

    private static boolean on = true;

    private Attention() {
    }

    /** Switches the tiers on or off. */
    public static void set(boolean enabled) {
        on = enabled;
    }

    /** Whether the tiers are in charge. */
    public static boolean on() {
        return on;
    }

    /** Inset from the box's faces when probing its corners. */
    private static final double EDGE = 0.001;

    /**
     * Whether this fish's mind runs this tick: every tick when NEAR, every
     * fourth when SEEN, every twentieth when FAR. With the tiers off, or for a
     * fish without a mind, always.
     */
    public static boolean thinks(WaterAnimal fish) {
        if (!on || !FishMind.has(fish) || !(fish.level() instanceof ServerLevel level)) {
            return true;
        }
        int every = tier(fish).every;
        // Only NEAR has every at most HOLD, so it thinks every tick; adding the entity id staggers
        // fish so they do not all think on one tick.
        return every <= HOLD || (fish.tickCount + fish.getId()) % every == 0;
    }

    /**
     * Whether this fish skips its full movement this tick and only drifts on
     * its momentum: on the off ticks of its tier, a small fish in water moves
     * by its velocity when the way is open water and stays put otherwise.
     */
    public static boolean coasts(WaterAnimal fish) {
        if (!on || !FishMind.has(fish)
                || !(fish.level() instanceof ServerLevel level)
                || !fish.isInWater() || fish.isPassenger()
                || fish.getBbWidth() > 1.0f || fish.getBbHeight() > 1.0f) {
            return false;
        }
        int whole = tier(fish).whole;
        // NEAR, with whole 1, never coasts; other tiers move in full on every whole-th tick,
        // staggered by id.
        if (whole <= 1 || (fish.tickCount + fish.getId()) % whole == 0) {
            return false;
        }
        var delta = fish.getDeltaMovement();
        var moved = fish.getBoundingBox().move(delta);
        // When the way is blocked the fish stays put but still skips full movement this tick.
        if (open(level, moved)) {
            fish.setPos(fish.position().add(delta));
        }
        return true;
    }

    /**
     * Whether all eight corners of this box, slightly inset, are in water with
     * nothing solid there.
     */
    private static boolean open(ServerLevel level, AABB box) {
        var cursor = new BlockPos.MutableBlockPos();
        // The inset keeps a box that touches a block face from probing the block beyond it.
        double[] xs = {box.minX + EDGE, box.maxX - EDGE};
        double[] ys = {box.minY + EDGE, box.maxY - EDGE};
        double[] zs = {box.minZ + EDGE, box.maxZ - EDGE};
        for (double x : xs) {
            for (double y : ys) {
                for (double z : zs) {
                    cursor.set(x, y, z);
                    var state = level.getBlockState(cursor);
                    if (!state.getFluidState().is(FluidTags.WATER)
                            || !state.getCollisionShape(level, cursor).isEmpty()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Whether this fish pushes and is pushed this tick: always when NEAR,
     * every fourth tick when SEEN, never when FAR. With the tiers off, always.
     */
    public static boolean pushes(WaterAnimal fish) {
        if (!on || !FishMind.has(fish) || !(fish.level() instanceof ServerLevel level)) {
            return true;
        }
        var tier = tier(fish);
        // && binds tighter than ||: NEAR always pushes, SEEN only every fourth tick, FAR never.
        return tier == Tier.NEAR || tier == Tier.SEEN && (fish.tickCount + fish.getId()) % 4 == 0;
    }

    /**
     * Whether this fish's visible behaviour is worth doing: any tier but FAR,
     * or a FAR fish a player saw when the caller asks for that. With the tiers
     * off, whether the fish is watched.
     */
    static boolean shows(WaterAnimal fish, boolean sighted) {
        if (!on) {
            // With the tiers off this casts straight to ServerLevel, so it must only be called on
            // the server.
            return Budget.watched((ServerLevel) fish.level(), fish.position());
        }
        var tier = tier(fish);
        return tier != Tier.FAR || sighted && FishMind.of(fish).sighted;
    }

    /** Scale for per-tick chances, making up for thinking less often. */
    static float pace(WaterAnimal fish) {
        // Chances scale with the gap between thoughts: NEAR 1, SEEN 2, FAR 10.
        return on ? tier(fish).every / 2f : 1f;
    }

    /** Whether any player sees the point within SIGHT. */
    static boolean inSight(ServerLevel level, Vec3 at) {
        return inSight(level, at, SIGHT);
    }

    /** Whether any player has the point within this range and inside their view cone. */
    public static boolean inSight(ServerLevel level, Vec3 at, double within) {
        for (var player : level.players()) {
            if (!player.isRemoved() && sees(player, at, within)) {
                return true;
            }
        }
        return false;
    }

    /** This fish's tier, looked up again every LOOK_EVERY ticks. */
    public static Tier tier(WaterAnimal fish) {
        var mind = FishMind.of(fish);
        long now = fish.level().getGameTime();
        if (now >= mind.nextLook) {
            // A nextLook of 0 marks the first lookup, which takes its tier at once without the
            // hold.
            boolean first = mind.nextLook == 0;
            mind.nextLook = now + LOOK_EVERY;
            look(fish, mind, first);
        }
        return mind.tier;
    }

    private static void look(WaterAnimal fish, FishMind mind, boolean first) {
        var now = mind.tier;
        var next = Tier.FAR;
        boolean sighted = false;
        if (FishMind.free(fish) && fish.level() instanceof ServerLevel level) {
            double near = now == Tier.NEAR ? NEAR_OUT : NEAR_IN;
            double seen = now == Tier.FAR ? SEEN_IN : SEEN_OUT;
            Vec3 at = fish.position();
            for (var player : level.players()) {
                if (player.isRemoved()) {
                    continue;
                }
                var link = AnglerLink.of(player);
                // A null link means the player has no tackle out, and only their own distance
                // counts.
                if (player.distanceToSqr(at) < near * near
                        || link != null && link.distanceToSqr(at) < BAIT * BAIT) {
                    next = Tier.NEAR;
                    sighted = true;
                    // Sighted is already true here, so the players not yet checked cannot change
                    // the result.
                    break; // any angler this near settles it
                }
                if (sees(player, at, SIGHT)) {
                    sighted = true;
                    // SEEN needs both the view cone within SIGHT and the tighter tier range.
                    if (player.distanceToSqr(at) < seen * seen) {
                        next = Tier.SEEN;
                    }
                }
            }
        } else {
            // A fish that is not free stays NEAR, so whatever holds it is handled every tick.
            next = Tier.NEAR; // pinned fish think every tick
        }
        // With HOLD 2 the first lookup that wants to fall is held and the second lets it fall, 20
        // ticks at least; any other lookup resets the count.
        if (!first && next.ordinal() > now.ordinal() && ++mind.lower < HOLD) {
            next = now; // held only on the way down
        } else {
            mind.lower = 0;
        }
        mind.tier = next;
        // Sighted is updated even when the tier is held.
        mind.sighted = sighted;
    }

    /** Whether the point lies within range and inside the player's view cone. */
    private static boolean sees(ServerPlayer player, Vec3 at, double within) {
        var to = at.subtract(player.getEyePosition());
        double dist = to.lengthSqr();
        if (dist >= within * within) {
            return false;
        }
        double along = to.dot(Vec3.directionFromRotation(player.getXRot(), player.getYRot()));
        // The rotation vector has unit length, so this tests along/|to| > CONE without a square
        // root, and only in front of the eyes.
        return along > 0.0 && along * along > CONE * CONE * dist;
    }
}
