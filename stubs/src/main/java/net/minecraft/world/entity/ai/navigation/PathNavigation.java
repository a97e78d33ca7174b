// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation: heads straight for its target, no path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PathNavigation {
    // How close, in blocks, counts as arrived.
    private static final double REACHED = 0.5;

    protected final Mob mob;
    @Nullable
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        speedModifier = speed;
        // Always true; Minecraft's returns false when no path can be made.
        return true;
    }

    public boolean isDone() {
        return target == null;
    }

    public void stop() {
        target = null;
    }

    public void setSpeedModifier(double speed) {
        speedModifier = speed;
    }

    public void tick() {
        if (target == null) return;
        if (mob.position().distanceToSqr(target) < REACHED * REACHED) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
