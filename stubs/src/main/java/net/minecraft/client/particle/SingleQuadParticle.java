// Stand-in for net.minecraft.client.particle.SingleQuadParticle: a particle drawn as one textured quad, put into the
// frame's quad particle state.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F;
    protected float alpha = 1.0F;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    protected abstract Layer getLayer();

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public float getQuadSize(float partialTicks) {
        return quadSize;
    }

    // Faces the camera.
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        extractRotatedQuad(state, camera, camera.rotation(), partialTicks);
    }

    protected void extractRotatedQuad(QuadParticleRenderState state, Camera camera, Quaternionf rotation, float partialTicks) {
        // The quad is placed at the particle's interpolated world position, not relative to the
        // camera as in the game, and with no light or roll.
        Vec3 at = new Vec3(Mth.lerp(partialTicks, xo, x), Mth.lerp(partialTicks, yo, y), Mth.lerp(partialTicks, zo, z));
        state.add(new QuadParticleRenderState.Quad(sprite, at, getQuadSize(partialTicks), new Quaternionf(rotation), alpha));
    }

    public enum Layer {
        OPAQUE,
        TRANSLUCENT
    }
}
