// Stand-in for net.minecraft.client.particle.SingleQuadParticle: a particle drawn as one textured quad.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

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

    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
    }

    protected void extractRotatedQuad(QuadParticleRenderState state, Camera camera, Quaternionf rotation, float partialTicks) {
    }

    public enum Layer {
        OPAQUE,
        TRANSLUCENT
    }
}
