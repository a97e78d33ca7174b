package com.galtaria.handson_fishing.angler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.Tide;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Weight bands of fish, read from {@code data/<ns>/handson_fishing/fish/<name>.json} with
 * {@code min_weight} and {@code max_weight}, then from Aquaculture and Starcatcher.
 */
public final class FishTraits {
	/** The lightest weight of a fish, in kg. */
	public static final double LIGHTEST = 0.01;

	/** A fish's weight band in kg, written to the network as its two bounds. */
	public record Weights(double min, double max) {
		/**
		 * Read order must match this write order: min, then max.
		 */
		void write(FriendlyByteBuf buffer) {
			buffer.writeDouble(min);
			buffer.writeDouble(max);
		}

		static Weights read(FriendlyByteBuf buffer) {
			return new Weights(buffer.readDouble(), buffer.readDouble());
		}
	}

	/** The band of anything tagged as fish that has no other. */
	public static final Weights DEFAULT = new Weights(0.5, 12.0);

	private static final String FOLDER = "handson_fishing/fish";
	private static final Logger LOGGER = LogUtils.getLogger();

	/** Bands loaded from data on the server, or synced from it on the client. */
	private static volatile Map<Item, Weights> data = Map.of();

	private FishTraits() {
	}

	/** The band of a fish: from data, then Aquaculture, then Starcatcher, then Tide, then the
	 * default for anything tagged as fish; null for anything else. */
	@Nullable
	public static Weights of(Item kind) {
		// Sources in priority order: data, then Aquaculture, Starcatcher, Tide, then the fish tag.
		Weights datapack = data.get(kind);
		if (datapack != null) return datapack;

		Weights aquaculture = Aquaculture.weights(kind);
		if (aquaculture != null) return aquaculture;

		Weights starcatcher = Starcatcher.weights(kind);
		if (starcatcher != null) return starcatcher;

		Weights tide = Tide.weights(kind);
		if (tide != null) return tide;

		return new ItemStack(kind).is(ItemTags.FISHES) ? DEFAULT : null;
	}

	/** Whether data, Aquaculture, Starcatcher or Tide give this fish a band. */
	public static boolean known(Item kind) {
		// Unlike of(), the default band of tagged fish doesn't count here.
		return data.containsKey(kind) || Aquaculture.weights(kind) != null || Starcatcher.weights(kind) != null
			|| Tide.weights(kind) != null;
	}

	/** The bands loaded from data. */
	public static Map<Item, Weights> all() {
		// Only the data bands. The map is replaced as a whole on each load, so its identity marks
		// a change.
		return data;
	}

	/** Client side: the bands synced from the server. */
	static void setClient(Map<Item, Weights> weights) {data = Map.copyOf(weights);}

	/** Registers the loader of the weight files. */
	public static void onAddReloadListener(AddServerReloadListenersEvent event) {
		event.addListener(HandsOnFishing.id("fish_traits"), new Loader());
	}


	private static final class Loader extends SimpleJsonResourceReloadListener<JsonElement> {
		/**
		 * A file at data/<ns>/handson_fishing/fish/<name>.json has the id <ns>:<name>, which is
		 * read as an item id.
		 */
		Loader() {super(ExtraCodecs.JSON, FileToIdConverter.json(FOLDER));}

		@Override
		protected void apply(Map<Identifier, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
			Map<Item, Weights> read = new HashMap<>();

			files.forEach((id, json) -> {
				// Looked up before the registry check; the line below skips ids that aren't
				// registered.
				Item kind = BuiltInRegistries.ITEM.getValue(id);

				if (!BuiltInRegistries.ITEM.containsKey(id)) return; // files of unregistered items are skipped
				try {
					JsonObject object = GsonHelper.convertToJsonObject(json, "fish");
					// A missing or non-numeric field throws, and the catch below skips the file.
					double min = GsonHelper.getAsDouble(object, "min_weight");
					double max = GsonHelper.getAsDouble(object, "max_weight");
					// A band needs a minimum above 0 and no greater than its maximum.
					if (min <= 0 || max < min) {
						LOGGER.warn("Fish weights of {}: min_weight must be above 0 and at most max_weight", id);
						return;
					}

					read.put(kind, new Weights(min, max));
				} catch (RuntimeException e) {
					// A bad file is skipped with a warning.
					LOGGER.warn("Fish weights of {} could not be read: {}", id, e.getMessage());
				}
			});

			// Published as one fresh immutable map, so readers see either the old bands or the new
			// ones, never a mix.
			data = Map.copyOf(read);
		}
	}
}
