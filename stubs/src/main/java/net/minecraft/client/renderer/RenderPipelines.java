// Stand-in for net.minecraft.client.renderer.RenderPipelines: the vanilla pipelines the mod names.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    /**
     * Unlike the game's pipeline, no shaders, sampler or blending are set.
     */
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured"))
            .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS)
            .withCull(false)
            .build();

    private RenderPipelines() {
    }
}
