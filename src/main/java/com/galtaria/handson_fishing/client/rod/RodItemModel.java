package com.galtaria.handson_fishing.client.rod;

import com.galtaria.handson_fishing.look.RodTints;
import com.galtaria.handson_fishing.rod.RodParts;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Draws a rod stack from its composed parts, falling back to the plain item model when the stack
 * has no rod parts or no composed rod is available.
 *
 * The rod is drawn in two layers: the body quads (left out when the rod bends) and a special-model
 * layer for everything drawn by {@link RodExtras}.
 */
final class RodItemModel implements ItemModel {

	private final ItemModel plain;

	/**
	 * Wraps the model the item already had.
	 */
	RodItemModel(ItemModel plain) {
		this.plain = plain;
	}

	@Override
	public void update(ItemStackRenderState output, ItemStack stack, ItemModelResolver resolver,
					   ItemDisplayContext context, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
		var parts = RodParts.of(stack);
		var holder = owner == null ? null : owner.asLivingEntity();
		var rod = parts == null ? null : RodLibrary.current().composed(new RodLibrary.Look(
				parts.material(), parts.reel(), parts.line(), RodModel.isCast(stack, holder)));
		if (rod == null) {
			plain.update(output, stack, resolver, context, level, owner, seed);
			return;
		}

		output.setAnimated();
		output.appendModelIdentityElement(this);

		// The holder is set only while this update runs. The finally block clears it even if
		// composing throws, so a later stack never sees this holder.
		RodExtras.holder(holder);
		try {
			boolean bends = rod.bends(context);

			var body = output.newLayer();
			body.setUsesBlockLight(false);
			body.setItemTransform(rod.transforms.getTransform(context));
			body.setParticleMaterial(rod.particle);
			var extents = extents(rod);
			body.setExtents(() -> extents);
			// A bending rod gets no body quads here; the extras layer draws it. Extents are still
			// set from the straight quads.
			if (!bends) {
				body.setQuads(ItemQuads.split(rod.drawn()));
			}
			// Fills 15 tint slots from the parts, forcing each alpha to opaque.
			for (int tint = 0; tint < RodTints.COUNT; tint++) {
				body.tintLayers().add(0xFF000000 | parts.tint(tint));
			}

			var extras = output.newLayer();
			extras.setItemTransform(rod.transforms.getTransform(context));
			extras.setupSpecialModel(RodExtras.RENDERER,
					new RodExtras.Args(stack.copy(), parts, rod, holder, bends, context));
		} finally {
			RodExtras.holder(null);
		}
	}

	/**
	 * Every corner of the drawn quads.
	 */
	private static Vector3fc[] extents(ComposedRod rod) {
		List<BakedQuad> quads = rod.drawn();
		// Four corners per quad. For example, 10 quads give 40 points, and no quads give an empty
		// array.
		var points = new Vector3fc[quads.size() * 4];
		int i = 0;
		for (var quad : quads) {
			for (int v = 0; v < 4; v++) {
				points[i++] = new Vector3f(quad.position(v));
			}
		}
		return points;
	}
}
