// Stand-in for net.minecraft.client.renderer.culling.Frustum: the view volume, tested with org.joml.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4fc;

public class Frustum {
    private final FrustumIntersection intersection;

    // worldToClip maps world positions to clip space (projection times view).
    public Frustum(Matrix4fc worldToClip) {
        this.intersection = new FrustumIntersection(worldToClip);
    }

    public boolean isVisible(AABB box) {
        // Tests world coordinates directly, without the game's camera offset from prepare.
        return intersection.testAab((float) box.minX, (float) box.minY, (float) box.minZ,
                (float) box.maxX, (float) box.maxY, (float) box.maxZ);
    }
}
