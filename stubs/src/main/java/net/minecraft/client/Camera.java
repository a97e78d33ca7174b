// Stand-in for net.minecraft.client.Camera: the viewer's position and rotation.
package net.minecraft.client;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public Vec3 position() {
        return position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    // View space to world space: the camera looks down -z with +y up.
    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0.0F);
    }

    public Vector3fc leftVector() {
        return rotation().transform(new Vector3f(-1.0F, 0.0F, 0.0F));
    }

    // The field of view of the hand pass: the configured one, as listeners of ComputeFov change it.
    public float calculateHudFov(float partialTick) {
        float fov = Minecraft.getInstance().options.fov().get();
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partialTick, fov)).getFOV();
    }

    public NearPlane getNearPlane(int fov) {
        Quaternionf rotation = rotation();
        // The width uses the fixed GameRenderer.ASPECT here, whereas Minecraft divides the
        // window's width by its height, so a resized window does not change this plane as it would
        // in the game.
        double halfHeight = Math.tan(Math.toRadians(fov) / 2.0) * GameRenderer.NEAR;
        return new NearPlane(vec(rotation.transform(new Vector3f(0.0F, 0.0F, -1.0F)), GameRenderer.NEAR),
                vec(rotation.transform(new Vector3f(-1.0F, 0.0F, 0.0F)), halfHeight * GameRenderer.ASPECT),
                vec(rotation.transform(new Vector3f(0.0F, 1.0F, 0.0F)), halfHeight));
    }

    private static Vec3 vec(Vector3f direction, double length) {
        return new Vec3(direction.x * length, direction.y * length, direction.z * length);
    }

    // The near plane relative to the camera: its centre, and half its width and height as vectors.
    public record NearPlane(Vec3 forward, Vec3 left, Vec3 up) {
        // x runs from -1 (left edge) to 1 (right edge), y from -1 (bottom) to 1 (top).
        public Vec3 getPointOnPlane(float x, float y) {
            return forward.add(up.scale(y)).subtract(left.scale(x));
        }
    }
}
