// Stand-in for net.minecraft.world.entity.PositionPath: the positions an entity is told to pass through.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public record PositionPath(List<Vec3> positions) {
    public Vec3 endPosition() {
        return positions.get(positions.size() - 1);
    }
}
