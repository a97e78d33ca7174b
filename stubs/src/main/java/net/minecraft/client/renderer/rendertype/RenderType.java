// Stand-in for net.minecraft.client.renderer.rendertype.RenderType: a named way of drawing, backed by a pipeline.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderType {
    private final String name;
    private final RenderPipeline pipeline;

    private RenderType(String name, RenderPipeline pipeline) {
        this.name = name;
        this.pipeline = pipeline;
    }

    public static RenderType create(String name, RenderPipeline pipeline) {
        return new RenderType(name, pipeline);
    }

    public RenderPipeline pipeline() {
        return pipeline;
    }

    @Override
    public String toString() {
        return name + " (" + pipeline + ")";
    }
}
