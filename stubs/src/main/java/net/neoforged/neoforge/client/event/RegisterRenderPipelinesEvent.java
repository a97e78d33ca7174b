// Stand-in for net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent: mods name the pipelines they draw
// with, into the list the client passes in.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.List;

import net.neoforged.bus.api.Event;

public class RegisterRenderPipelinesEvent extends Event {
    private final List<RenderPipeline> pipelines;

    public RegisterRenderPipelinesEvent(List<RenderPipeline> pipelines) {
        this.pipelines = pipelines;
    }

    public void registerPipeline(RenderPipeline pipeline) {
        pipelines.add(pipeline);
    }
}
