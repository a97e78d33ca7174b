// Stand-in for net.minecraft.client.renderer.state.level.QuadParticleRenderState: where quad particles put their quads
// for a frame; the quads are kept.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class QuadParticleRenderState {
    private final List<Quad> quads = new ArrayList<>();

    public void add(Quad quad) {
        quads.add(quad);
    }

    public List<Quad> quads() {
        return Collections.unmodifiableList(quads);
    }

    // A square of half-size size around at, turned by rotation, showing the sprite at the given alpha.
    public record Quad(TextureAtlasSprite sprite, Vec3 at, float size, Quaternionf rotation, float alpha) {
    }
}
