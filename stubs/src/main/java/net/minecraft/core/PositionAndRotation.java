// Stand-in for net.minecraft.core.PositionAndRotation: a position with yaw and pitch.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public record PositionAndRotation(Vec3 position, float yRot, float xRot) {
}
