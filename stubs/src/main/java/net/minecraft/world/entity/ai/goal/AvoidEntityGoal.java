// Stand-in for net.minecraft.world.entity.ai.goal.AvoidEntityGoal: flees from the nearest entity of a class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    private final Predicate<LivingEntity> avoid;
    @Nullable
    protected T toAvoid;
    @Nullable
    private Vec3 away;

    public AvoidEntityGoal(Mob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
            double sprintSpeedModifier, Predicate<LivingEntity> avoid) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        this.avoid = avoid;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = null;
        double best = maxDist * maxDist;
        for (T one : mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist),
                one -> one != mob && EntitySelector.NO_SPECTATORS.test(one) && avoid.test(one))) {
            double distance = mob.distanceToSqr(one);
            if (distance < best) {
                best = distance;
                toAvoid = one;
            }
        }
        if (toAvoid == null) return false;
        away = DefaultRandomPos.getPosAway(mob, 16, 7, toAvoid.position());
        // A spot nearer the threat than the mob is now is no escape.
        return away != null && toAvoid.distanceToSqr(away) > toAvoid.distanceToSqr(mob);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        // Heads straight for the spot; Minecraft's goal follows a path built in canUse, and canUse
        // fails there when no path exists.
        mob.getNavigation().moveTo(away.x, away.y, away.z, walkSpeedModifier);
    }

    @Override
    public void stop() {
        toAvoid = null;
    }

    @Override
    public void tick() {
        if (toAvoid == null) return;
        mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeedModifier : walkSpeedModifier);
    }
}
