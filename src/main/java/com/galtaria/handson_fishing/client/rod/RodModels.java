package com.galtaria.handson_fishing.client.rod;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.Ramp;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.Dyes;
import com.galtaria.handson_fishing.rod.RetiredRods;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the rod part models, wraps the rod item models, and fills the {@link RodLibrary}
 * once baking completes.
 */
public final class RodModels {

	/**
	 * Keys of the part models found at registration, read when baking completes.
	 */
	private static volatile Map<Identifier, StandaloneModelKey<Part>> parts = Map.of();

	private RodModels() {
	}

	/**
	 * Registers a standalone model for every rod asset whose model file is present.
	 */
	public static void registerStandalone(ModelEvent.RegisterStandalone event) {
		var resources = Minecraft.getInstance().getResourceManager();
		Map<Identifier, StandaloneModelKey<Part>> found = new HashMap<>();
		for (var id : RodAssets.all()) {
			// Only assets with a model file are registered; the rest come back null from the
			// library lookup.
			if (resources.getResource(id.withPath(p -> "models/" + p + ".json")).isPresent()) {
				var key = new StandaloneModelKey<Part>(id::toString);
				event.register(key, new SimpleUnbakedStandaloneModel<>(id, (model, baker, unused) ->
						Part.bake(model, baker)));
				found.put(id, key);
			}
		}
		// An immutable snapshot, published through the volatile field and read when baking
		// completes.
		parts = Map.copyOf(found);
	}

	/**
	 * Wraps the rod item models, keeping the existing model as the fallback.
	 */
	public static void modifyBakingResult(ModelEvent.ModifyBakingResult event) {
		var models = event.getBakingResult().itemStackModels();
		int wrapped = wrap(models, FishingItems.ROD.getId());
		for (var id : RetiredRods.rods().keySet()) {
			wrapped += wrap(models, id);
		}
		HandsOnFishing.LOGGER.debug("Rod models in place of {} item models", wrapped);
	}

	private static int wrap(Map<Identifier, ItemModel> models, Identifier id) {
		var plain = models.get(id);
		// Skips ids with no model and models already wrapped, so a repeated event or a repeated id
		// does not nest wrappers. Only new wraps are counted.
		if (plain != null && !(plain instanceof RodItemModel)) {
			models.put(id, new RodItemModel(plain));
			return 1;
		}
		return 0;
	}

	/**
	 * Builds the library from the freshly baked part models.
	 */
	public static void bakingCompleted(ModelEvent.BakingCompleted event) {
		var manager = event.getModelManager();
		// Captured once, so the lookup keeps this snapshot even if a later registration replaces
		// the field.
		var partKeys = parts;
		RodLibrary.bake(id -> {
			var key = partKeys.get(id);
			// Ids that were not registered yield no part.
			return key == null ? null : manager.getStandaloneModel(key);
		});
		HandsOnFishing.LOGGER.debug("Rod library of {} part models", partKeys.size());
	}

	/**
	 * Registers the "tackle" tint source.
	 */
	public static void registerTintSources(RegisterColorHandlersEvent.ItemTintSources event) {
		event.register(HandsOnFishing.id("tackle"), TackleTint.MAP_CODEC);
	}

	/**
	 * A tone of a dye ramp: indices below 3 use the stack's dye colour, the rest a fixed colour;
	 * the index modulo 3 picks the tone.
	 */
	record TackleTint(int index) implements ItemTintSource {

		static final MapCodec<TackleTint> MAP_CODEC = Codec.INT.fieldOf("index")
				.xmap(TackleTint::new, TackleTint::index);

		@Override
		public int calculate(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity holder) {
			if (!Dyes.dyeable(stack)) {
				// -1 is opaque white, leaving the texture untinted.
				return -1;
			}
			// Index 2 gives the dye ramp at tone 2; index 4 gives the fixed ramp at tone 1.
			Ramp look = index < 3 ? DyeRamps.of(Dyes.color(stack)) : DyeRamps.of(DyeRamps.FLOAT_BODY);
			// The alpha is forced opaque.
			return 0xFF000000 | look.tone(index % 3);
		}

		@Override
		public MapCodec<TackleTint> type() {
			return MAP_CODEC;
		}
	}
}
