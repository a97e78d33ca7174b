package com.galtaria.handson_fishing.client.rod;

import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherTackle;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.look.RodTints;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * The baked rod part models: floats, hooks, baits, spoons, and the rods composed from them.
 * The {@link #EMPTY} instance stands in until the first bake completes.
 */
final class RodLibrary {

	/**
	 * Every lookup returns null, so this library has no parts, composes no rod, and rod stacks
	 * draw with their plain model.
	 */
	static final RodLibrary EMPTY = new RodLibrary(id -> null);

	/**
	 * Volatile so that renderer reads of current() see the library that bake() published.
	 */
	private static volatile RodLibrary current = EMPTY;

	/**
	 * Looks up a baked part by its model id; null when the part is missing.
	 */
	private final Function<Identifier, Part> models;

	/**
	 * The Aquaculture float, used for float kinds without a model of their own.
	 */
	@Nullable
	final Part floatModel;

	/**
	 * Lowest point of the Aquaculture float in 1/16 units, or 4.0 without that model.
	 */
	final float floatBottom;

	/**
	 * One model per float kind, with the lowest point of each.
	 */
	private final Map<String, Hung> floats = new HashMap<>();

	private final Map<String, Part> hooks = new HashMap<>();

	private final Map<Item, Part> baits = new HashMap<>();

	private final Map<String, Part> spoons = new HashMap<>();

	/**
	 * Rods composed so far, by look.
	 */
	private final Map<Look, ComposedRod> composed = new ConcurrentHashMap<>();

	private RodLibrary(Function<Identifier, Part> models) {
		this.models = models;
		for (String kind : RodAssets.FLOATS) {
			var model = models.apply(RodAssets.floatModel(kind));
			if (model != null) {
				floats.put(kind, new Hung(model, lowest(model)));
			}
		}
		// Float kinds without a model of their own fall back to this one in floatModel(kind) and
		// floatBottom(kind).
		var classic = floats.get("aquaculture");
		this.floatModel = classic == null ? null : classic.model();
		this.floatBottom = classic == null ? 4.0F : classic.bottom();
		for (var kind : RodAssets.HOOKS) {
			var model = models.apply(RodAssets.hook(kind));
			if (model != null) {
				hooks.put(kind, model);
			}
		}
		for (var bait : RodAssets.BAITS) {
			var model = models.apply(RodAssets.bait(bait));
			var item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("aquaculture", bait));
			if (model != null && item != null) {
				baits.put(item, model);
			}
			// The Starcatcher copies are added whenever the model exists, even when the
			// Aquaculture item is not found.
			if (model != null) {
				// Starcatcher items drawn with the same bait model.
				StarcatcherTackle.baitsDrawnAs(bait).forEach(copy -> baits.put(copy, model));
			}
		}
		for (var metal : RodAssets.SPOONS) {
			var model = models.apply(RodAssets.spoon(metal));
			if (model != null) {
				spoons.put(metal, model);
			}
		}
	}

	/**
	 * Builds a library from freshly baked parts and makes it the current one.
	 */
	static RodLibrary bake(Function<Identifier, Part> models) {
		RodLibrary library = new RodLibrary(models);
		current = library;
		return library;
	}

	static RodLibrary current() {
		return current;
	}

	/**
	 * The model of this float kind, or the plain float when the kind has none.
	 */
	@Nullable
	Part floatModel(String kind) {
		var hung = floats.get(kind);
		return hung != null ? hung.model() : floatModel;
	}

	/**
	 * The lowest point of this float kind's model, or the plain float's when the kind has none.
	 */
	float floatBottom(String kind) {
		var hung = floats.get(kind);
		return hung != null ? hung.bottom() : floatBottom;
	}

	@Nullable
	Part hook(@Nullable String kind) {
		return kind == null ? null : hooks.get(kind);
	}

	@Nullable
	Part bait(@Nullable Item item) {
		return item == null ? null : baits.get(item);
	}

	@Nullable
	Part spoon(@Nullable String metal) {
		return metal == null ? null : spoons.get(metal);
	}

	/**
	 * The rod for this look, composed on first request and cached.
	 */
	@Nullable
	ComposedRod composed(Look look) {
		var rod = composed.get(look);
		// A null composition is never stored, so a look whose body model is missing is composed
		// again on each request. Two threads may compose the same look; the later put replaces the
		// earlier.
		if (rod == null && !composed.containsKey(look)) {
			rod = compose(look);
			if (rod != null) {
				composed.put(look, rod);
			}
		}
		return rod;
	}

	@Nullable
	private ComposedRod compose(Look look) {
		var body = models.apply(RodAssets.body(look.material()));
		if (body == null) {
			return null;
		}
		var display = models.apply(RodAssets.DISPLAY);
		// The shared display model's transforms win over the body's own when the display model is
		// present.
		ItemTransforms transforms = display != null ? display.transforms() : body.transforms();
		var drawn = parts(body, look, true);
		var crank = look.reel() != null ? models.apply(RodAssets.crank(look.reel())) : null;
		// The bare set differs only when a crank model exists; otherwise it is the same set as
		// drawn.
		var bare = crank != null ? parts(body, look, false) : drawn;
		return new ComposedRod(look.material(), look.cast(), drawn, bare, crank, transforms, body.particle());
	}

	/**
	 * The body, and with a reel the guides, the reel, optionally its crank, and the coloured line coil.
	 */
	private QuadSet parts(Part body, Look look, boolean cranked) {
		var quads = new QuadSet().add(body, QuadSet::plain);
		if (look.reel() != null) {
			quads.add(models.apply(RodAssets.GUIDES), QuadSet::plain);
			quads.add(models.apply(RodAssets.reel(look.reel())), QuadSet::plain);
			if (cranked) {
				quads.add(models.apply(RodAssets.crank(look.reel())), QuadSet::plain);
			}
			if (look.line()) {
				var coil = models.apply(RodAssets.coil(look.reel()));
				// A reel-specific coil is preferred, the generic coil otherwise. Both are tinted
				// by colour slot 0.
				quads.add(coil != null ? coil : models.apply(RodAssets.COIL), QuadSet.colour(RodTints.LINE));
			}
		}
		return quads;
	}

	/**
	 * Everything a composed rod depends on.
	 */
	record Look(RodMaterial material, @Nullable String reel, boolean line, boolean cast) {
		@Nullable
		public String reel() {
			return reel;
		}
	}

	/**
	 * A float model and the height of its lowest point.
	 */
	private record Hung(Part model, float bottom) {
	}

	private static float lowest(Part model) {
		var lowest = Float.MAX_VALUE;
		for (BakedQuad quad : model.quads()) {
			for (int i = 0; i < 4; i++) {
				// Scales to 1/16 units, so y = 0.25 becomes 4.0. A model with no quads keeps
				// MAX_VALUE and reports 4.0.
				lowest = Math.min(lowest, quad.position(i).y() * 16.0F);
			}
		}
		return lowest == Float.MAX_VALUE ? 4.0F : lowest;
	}
}
