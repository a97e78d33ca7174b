package com.galtaria.handson_fishing.tackle;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Panic for a fish: the trigger is someone {@link #swimming} within a few blocks of where the fish sits. The fish makes one
 * short burst per panic and waits out a long breather before the next, so it flees the splasher, settles back, and flees again instead of darting a random way every second or so.
 */
public final class SwimmerPanicGoal extends Goal {
    /**
     * Trigger radius in blocks around the fish, matched against the swimmer's distance.
     */
    private static final double NEAR = 4.0;
    private static final double SPEED = 2.5;
    private static final int BURST = 40;
    /**
     * Ticks from one panic's start before another may begin; BURST must stay shorter for the
     * breather to exist.
     */
    private static final int EVERY = 100;
    private static final int FLEE = 8;
    private static final int FLEE_HEIGHT = 4;
    private final AbstractFish fish;
    private long nextAt;
    private int left;

    public SwimmerPanicGoal(AbstractFish fish) {
        this.fish = fish;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // nextAt is in game ticks, so the wait still runs while the goal is not being checked.
        if (!fish.isInWater() || fish.level().getGameTime() < nextAt) return false;
        Player swimmer = swimmer();
        if (swimmer == null) return false;
        Vec3 away = DefaultRandomPos.getPosAway(fish, FLEE, FLEE_HEIGHT, swimmer.position());
        if (away == null) return false;
        // Prefer a point two blocks lower when that block is still water, so the fish dives away
        // rather than skimming the surface.
        BlockPos deeper = BlockPos.containing(away.x, away.y - 2, away.z);
        double y = fish.level().getFluidState(deeper).is(FluidTags.WATER) ? away.y - 2 : away.y;
        // The cooldown starts once a destination is found, even if moveTo then fails to path
        // there.
        nextAt = fish.level().getGameTime() + EVERY;
        return fish.getNavigation().moveTo(away.x, y, away.z, SPEED);
    }

    @Override
    public void start() {
        left = BURST;
    }

    @Override
    public boolean canContinueToUse() {
        // A burst ends at BURST ticks or when the path runs out, whichever comes first.
        return left > 0 && !fish.getNavigation().isDone();
    }

    @Override
    public void tick() {
        left--;
    }

    @Override
    public void stop() {
        fish.getNavigation().stop();
    }

    @Nullable
    private Player swimmer() {
        return fish.level().getNearestPlayer(fish.getX(), fish.getY(), fish.getZ(), NEAR, p -> p instanceof Player pl && swimming(fish.level(), pl));
    }

    /** Feet or head in water, and neither riding nor spectating. */
    public static boolean swimming(Level level, Player player) {
        if (player.isPassenger() || player.isSpectator()) return false;
        return level.getFluidState(player.blockPosition()).is(FluidTags.WATER)
                || level.getFluidState(BlockPos.containing(player.getX(), player.getY() + 1, player.getZ())).is(FluidTags.WATER);
    }
}
