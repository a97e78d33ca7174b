// Stand-in for net.minecraft.world.entity.InterpolationHandler: how an entity eases toward received positions.
package net.minecraft.world.entity;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface InterpolationHandler {
    @Nullable
    PositionAndRotation target();

    boolean interpolateTo(@Nullable PositionPath path, float yRot, float xRot, boolean hasRotation);

    void interpolate();

    void applyPredictedMovement(Vec3 stepDelta);

    boolean hasActiveInterpolation();

    void cancel();
}
