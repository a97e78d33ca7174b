package com.galtaria.handson_fishing.rod;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.LineStyle;
import com.galtaria.handson_fishing.look.Ramp;
import com.galtaria.handson_fishing.look.RodMaterial;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.Nullable;

/**
 * What the render needs of a rod and its tackle, read once and reused. {@link #NO_TACKLE} is a
 * rod with an empty tackle box; {@link #plain(RodMaterial)} is a rod shown with line and float
 * on the retired reel.
 * <p>
 * Reading the tackle box means decoding its item stacks, which must not happen every frame for
 * every rod in view. So the read is cached, keyed on the tackle container: an edit replaces the
 * container, so a stale read is never asked for again.
 */
public record RodParts(
		/** The rod's material. */
		RodMaterial material,
		/** The reel's kind for the model lookup, or {@code null} for none. */
		@Nullable String reel,
		/** Whether a line is shown. */
		boolean line,
		/** Whether a float is shown. */
		boolean bobber,
		/** The hook's kind for the model lookup, or {@code null} when bare. */
		@Nullable String hook,
		/** The bait on the hook, or {@code null}. */
		@Nullable Item bait,
		/** The line's colour. */
		int lineColor,
		/** The float's colour. */
		int bobberColor,
		/** The float body's colour. */
		int floatBody,
		/** The thread band colour on the pole. */
		int bands,
		/** The float's kind name. */
		String floatKind,
		/** How the cast line looks. */
		LineStyle lineStyle,
		/** The spoon's metal, or {@code null} when no spoon is fitted. */
		@Nullable String lure,
		/** The spoon's colour. */
		int lureColor
) {

	/** The reel kind a retired rod is shown with. */
	private static final String RETIRED_REEL = "wooden";

	/** A rod with an empty tackle box — the base for {@link #plain} and every untackled rod. */
	private static final RodParts NO_TACKLE = new RodParts(RodMaterial.WOODEN, null, false, false, null, null,
			0, DyeRamps.AQUACULTURE_BOBBER, DyeRamps.FLOAT_BODY, DyeRamps.THREAD_BANDS, "aquaculture", LineStyle.PLAIN, null, 0xFFFFFF);

	/** A rod of {@code material} with line and float on the retired reel. */
	public static RodParts plain(RodMaterial material) {
		// NO_TACKLE has line and float off, and passing true turns both on, so a plain rod shows
		// them even with an empty box.
		return NO_TACKLE.on(material, RETIRED_REEL, true);
	}

	/**
	 * Everything the render needs of {@code rod}, or {@code null} when it is not a rod. A retired
	 * rod always shows line and float on the retired reel; a {@link RodItem} shows its own reel,
	 * its tackle box and its spoon. The tackle read goes through the container-keyed cache.
	 */
	@Nullable
	public static RodParts of(ItemStack rod) {
		boolean builtIn = rod.getItem() instanceof RodItem;
		RodMaterial material = builtIn ? RodData.material(rod) : RetiredRods.material(rod.getItem());
		// Material decides what counts as a rod: a null here means neither a RodItem with a
		// material nor a known retired rod, so the tackle box is never read.
		if (material == null) return null; // not a rod

		// The box is read before the retired branch, so a retired rod still shows the hook, bait,
		// line colour and float kind it carries.
		RodParts tackle = tackle(rod);
		if (!builtIn) return tackle.on(material, RETIRED_REEL, true); // a retired rod: line and float always shown

		// Passing false keeps line and float only where the box holds them, unlike a retired rod.
		RodParts parts = tackle.on(material, RodData.reelKind(rod), false);

		ItemContainerContents lure = RodData.lureTag(rod);
		// Without a lure container the parts keep the null lure from the box read.
		if (lure == null) return parts;

		// Copy the spoon stack out of its container once and share it.
		ItemStack held = LURES.getIfPresent(lure);
		// The spoon copy is cached on the lure container, just as the box read is cached, so
		// copyOne runs once per container and not once per frame.
		if (held == null) {
			held = lure.copyOne();
			LURES.put(lure, held);
		}
		// A stack that is not a spoon leaves the parts as they are, so spoon() stays false.
		return parts.withLure(held);
	}

	/** The tackle box's parts, read once per tackle container. */
	private static RodParts tackle(ItemStack rod) {
		ItemContainerContents tag = RodTackle.contents(rod);
		// An absent or empty box needs no read and no cache entry. The equals check also catches
		// an empty container that is not the EMPTY instance.
		if (tag == null || ItemContainerContents.EMPTY.equals(tag)) return NO_TACKLE;
		RodParts parts = READ.getIfPresent(tag);
		if (parts == null) {
			// read goes through RodTackle.contents on the same rod, so it decodes the very
			// container used as the key.
			parts = read(rod);
			READ.put(tag, parts);
		}
		return parts;
	}

	/** The one box read: four slots, each folding into its own fields. */
	private static RodParts read(ItemStack rod) {
		RodTackle box = RodTackle.of(rod);
		HookKind hook = Tackle.hook(box.getStackInSlot(RodTackle.HOOK));
		ItemStack bait = box.getStackInSlot(RodTackle.BAIT);
		ItemStack line = box.getStackInSlot(RodTackle.LINE);
		ItemStack bobber = box.getStackInSlot(RodTackle.BOBBER);

		// Material and reel are placeholders that on() replaces. Float body, bands, spoon and
		// spoon colour repeat the NO_TACKLE values, because the box holds none of them.
		return new RodParts(RodMaterial.WOODEN, null,
				!line.isEmpty(), !bobber.isEmpty(),
				hook.isNone() ? null : hook.name(),
				bait.isEmpty() ? null : bait.getItem(),
				lineColorOf(line), color(bobber, Starcatcher.floatColor(bobber, DyeRamps.AQUACULTURE_BOBBER)),
				DyeRamps.FLOAT_BODY, DyeRamps.THREAD_BANDS, FloatItem.kindOf(bobber), LineItem.styleOf(line),
				null, 0xFFFFFF);
	}

	/** This form on {@code material} with {@code reel}; {@code retired} forces line and float on. */
	private RodParts on(RodMaterial material, @Nullable String reel, boolean retired) {
		// Only line and float change here; hook, bait, colours and spoon pass through from the box
		// read.
		return new RodParts(material, reel, line || retired, bobber || retired, hook, bait,
				lineColor, bobberColor, floatBody, bands, floatKind, lineStyle, lure, lureColor);
	}

	/** Whether a spoon is fitted to this rod. */
	public boolean spoon() {
		return lure != null;
	}

	/** This form with the spoon {@code lured}, or unchanged when it is not a spoon. */
	private RodParts withLure(ItemStack lured) {
		String metal = SpoonItem.metalOf(lured);
		// The spoon's colour falls back to white when the stack is not dyeable.
		return metal == null ? this
				: new RodParts(material, reel, line, bobber, hook, bait, lineColor, bobberColor, floatBody, bands,
						floatKind, lineStyle, metal, color(lured, 0xFFFFFF));
	}

	/** The colour of the line stack {@code line}, or the default line colour when undyed. */
	public static int lineColorOf(ItemStack line) {
		return color(line, DyeRamps.UNDYED_LINE);
	}

	/** {@code item}'s dye colour, or {@code fallback} when it is not dyeable. */
	public static int color(ItemStack item, int fallback) {
		return Dyes.dyeable(item) ? Dyes.color(item) : fallback;
	}

	/**
	 * The tint for entry {@code index}: every three entries share one colour's tone ramp, and
	 * the entry picks the tone within it.
	 */
	public int tint(int index) {
		// Entries 0–2 use the line colour, 3–5 the float, 6–8 the float body, 9–11 the bands, and
		// anything past them white. For example, index 7 gives 7 / 3 = 2, the float body, and tone
		// 7 % 3 = 1.
		Ramp ramp = switch (index / 3) {
			case 0 -> DyeRamps.of(lineColor);
			case 1 -> DyeRamps.of(bobberColor);
			case 2 -> DyeRamps.of(floatBody);
			case 3 -> DyeRamps.of(bands);
			default -> DyeRamps.of(0xFFFFFF);
		};
		return ramp.tone(index % 3);
	}

	/** The reel's kind, or {@code null} when the rod has none. */
	@Nullable
	public String reel() {
		return reel;
	}

	/** The hook's kind, or {@code null} when bare. */
	@Nullable
	public String hook() {
		return hook;
	}

	/** The baited item, or {@code null} when empty. */
	@Nullable
	public Item bait() {
		return bait;
	}

	/** The spoon's metal, or {@code null} when no spoon is fitted. */
	@Nullable
	public String lure() {
		return lure;
	}

	/**
	 * The box read, keyed on the container it was read from: an edit installs a fresh one,
	 * so the old entry is never asked for again and weak keys free it.
	 */
	private static final Cache<ItemContainerContents, RodParts> READ = CacheBuilder.newBuilder()
			.weakKeys().maximumSize(512).build();

	/** The spoon stack copied out of each lure container. */
	private static final Cache<ItemContainerContents, ItemStack> LURES = CacheBuilder.newBuilder()
			.weakKeys().maximumSize(128).build();
}
