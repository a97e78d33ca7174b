// Stand-in for net.minecraft.world.entity.ai.goal.RandomSwimmingGoal: now and then swims to a random water spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class RandomSwimmingGoal extends Goal {
    protected final Mob mob;
    protected final double speedModifier;
    protected final int interval;
    @Nullable
    private Vec3 wanted;

    public RandomSwimmingGoal(Mob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Minecraft's goal first refuses a mob with a rider or one idle too long; this stub skips
        // those checks.
        if (mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) return false;
        wanted = getPosition();
        return wanted != null;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wanted.x, wanted.y, wanted.z, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Nullable
    protected Vec3 getPosition() {
        return BehaviorUtils.getRandomSwimmablePos(mob, 10, 7);
    }
}
