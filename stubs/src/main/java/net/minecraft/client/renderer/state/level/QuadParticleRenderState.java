// Stand-in for net.minecraft.client.renderer.state.level.QuadParticleRenderState: where quad particles put their quads.
package net.minecraft.client.renderer.state.level;

public class QuadParticleRenderState {
}
