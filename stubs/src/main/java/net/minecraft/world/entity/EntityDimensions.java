// Stand-in for net.minecraft.world.entity.EntityDimensions: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Only width and height here; Minecraft's record also holds eye height, attachments and a fixed
 * flag.
 */
public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height);
    }

    // A box of this size standing centred on the given point.
    public AABB makeBoundingBox(Vec3 at) {
        double half = width / 2.0;
        return new AABB(at.x - half, at.y, at.z - half, at.x + half, at.y + height, at.z + half);
    }
}
