package com.galtaria.handson_fishing.client.rod;

import java.util.List;

import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;

/**
 * One baked rod part model: its quads, its display transforms and its particle sprite. The quads
 * are in block units, as baked; callers scale by 16 to work in model units.
 */
record Part(List<BakedQuad> quads, ItemTransforms transforms, Material.Baked particle) {

	/**
	 * Bakes the model's own geometry, transforms and particle sprite.
	 */
	static Part bake(ResolvedModel model, ModelBaker baker) {
		// Copied, so the part keeps a fixed list whatever the baker hands back.
		return new Part(List.copyOf(model.bakeTopGeometry(baker)), model.getTopTransforms(),
				model.resolveParticleMaterial(baker));
	}
}
