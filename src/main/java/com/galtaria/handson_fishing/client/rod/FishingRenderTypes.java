/*
 * Builds one render pipeline for the fishing line, wraps it in the render type the ribbon code
 * draws with, and offers a handler that registers the pipeline with the render-pipeline event.
 */
package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.galtaria.handson_fishing.HandsOnFishing;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

/**
 * The render type of the fishing line: untextured quads with position, colour and light, as
 * {@link LineRibbon} writes them.
 */
public final class FishingRenderTypes {

	/**
	 * No culling: the ribbon faces the eye, but its winding depends on the direction the line
	 * runs, so either face may be the one seen.
	 */
	private static final RenderPipeline LINE_PIPELINE = RenderPipeline.builder()
			.withLocation(HandsOnFishing.id("pipeline/line"))
			.withVertexFormat(DefaultVertexFormat.POSITION_COLOR_LIGHTMAP, VertexFormat.Mode.QUADS)
			.withCull(false)
			.build();

	/**
	 * Package-private, so only this package's code can draw with it. Its name, the mod id plus
	 * "_line", keeps it apart from other mods' render types.
	 */
	static final RenderType LINE = RenderType.create(HandsOnFishing.MOD_ID + "_line", LINE_PIPELINE);

	private FishingRenderTypes() {
	}

	/**
	 * Registers the line pipeline, so it is compiled with the others.
	 */
	public static void registerPipelines(RegisterRenderPipelinesEvent event) {
		// The instance registered here is the one LINE was created from, so the render type and
		// the compiled pipeline are the same object.
		event.registerPipeline(LINE_PIPELINE);
	}
}
