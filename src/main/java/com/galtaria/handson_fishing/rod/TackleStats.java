package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A rod's ten stats, summed over the rod and its parts: every rated stat starts at
 * {@value Stat#NEUTRAL} and every other at zero, and each part adds its points. The sums are
 * clamped: {@link Stat#STRENGTH} floors at 1, the {@linkplain Stat#bonus bonus} stats top out at
 * {@value #MAX_BONUS} and the rest at {@value Stat#MAX}. Without a reel the reel-only stats stay
 * neutral.
 */
public final class TackleStats {

	/** The ceiling of a bonus stat. */
	public static final int MAX_BONUS = 3;

	private final Map<Stat, Integer> values;
	private final boolean reel;
	private final List<String> features;

	/**
	 * A rod's parts, loose: the material, an optional reel, and the tackle. Lets a part be
	 * priced in place of another without installing anything.
	 */
	public record Rig(RodMaterial material, @Nullable String reel,
					  ItemStack line, ItemStack hook, ItemStack bobber, ItemStack bait, ItemStack lure) {
		/** The rig without a spoon; {@link #withLure} adds one. */
		public Rig(RodMaterial material, @Nullable String reel,
				   ItemStack line, ItemStack hook, ItemStack bobber, ItemStack bait) {
			// An empty lure means no spoon, so of(Rig) counts hook, float and bait instead.
			this(material, reel, line, hook, bobber, bait, ItemStack.EMPTY);
		}

		Rig withLure(ItemStack lure) {
			return new Rig(material, reel, line, hook, bobber, bait, lure);
		}

		/** The rig's reel kind, or {@code null} without a reel. */
		@Nullable
		public String reel() {
			return reel;
		}
	}

	private TackleStats(Map<Stat, Integer> values, boolean reel, List<String> features) {
		this.values = values;
		this.reel = reel;
		this.features = features;
	}

	/** The stats of {@code rod} as it is rigged. */
	public static TackleStats of(ItemStack rod) {
		return of(rig(rod));
	}

	/**
	 * {@code rod}'s parts. A {@link RodItem} reads its material, reel and spoon; a retired rod
	 * reads its material off its item and uses the retired reel.
	 */
	public static Rig rig(ItemStack rod) {
		boolean builtIn = rod.getItem() instanceof RodItem;
		RodMaterial material = builtIn ? RodData.material(rod) : RetiredRods.material(rod.getItem());
		// Unlike RodParts.of, a non-rod still gets stats here, priced as a wooden blank.
		if (material == null) material = RodMaterial.WOODEN; // not a rod
		// This is the same reel kind RodParts shows on a retired rod.
		String reel = builtIn ? RodData.reelKind(rod) : "wooden";
		RodTackle box = RodTackle.of(rod);
		return new Rig(material, reel, box.getStackInSlot(RodTackle.LINE),
				box.getStackInSlot(RodTackle.HOOK), box.getStackInSlot(RodTackle.BOBBER),
				box.getStackInSlot(RodTackle.BAIT),
				builtIn ? RodData.lure(rod) : ItemStack.EMPTY);
	}

	/** The stats of {@code rig}: every part's points summed, then clamped. */
	public static TackleStats of(Rig rig) {
		EnumMap<Stat, Integer> sum = new EnumMap<>(Stat.class);
		for (Stat stat : Stat.values()) sum.put(stat, stat.rated() ? Stat.NEUTRAL : 0);
		List<String> features = new ArrayList<>();
		// A spoon takes the place of hook, float and bait.
		List<TackleTable.Part> parts = rig.lure().isEmpty()
				? List.of(TackleTable.blank(rig.material()), TackleTable.reel(rig.reel()),
						TackleTable.line(rig.line()), TackleTable.hook(rig.hook()),
						TackleTable.bobber(rig.bobber()), TackleTable.bait(rig.bait()))
				: List.of(TackleTable.blank(rig.material()), TackleTable.reel(rig.reel()),
						TackleTable.line(rig.line()), TackleTable.spoon(rig.lure()));
		for (TackleTable.Part part : parts) {
			// Points may be negative. The sum can leave the stat range here; clamping comes
			// afterwards.
			part.points().forEach((stat, points) -> sum.merge(stat, points, Integer::sum));
			// Each feature is kept once, at the position of the first part that adds it.
			part.features().stream().filter(feature -> !features.contains(feature)).forEach(features::add);
		}
		boolean reel = rig.reel() != null;
		for (Stat stat : Stat.values()) {
			int min = stat == Stat.STRENGTH ? 1 : 0;
			int max = stat.bonus() ? MAX_BONUS : Stat.MAX;
			// For example, STRENGTH summing to −2 becomes 1, LUCK 5 becomes 3, and DRAG 8 becomes
			// 6.
			sum.put(stat, Mth.clamp(sum.get(stat), min, max));
			// The reset comes after the clamp, so a reel-less rig always shows exactly NEUTRAL
			// here, whatever its parts added.
			if (stat.reelOnly() && !reel) sum.put(stat, Stat.NEUTRAL);
		}
		return new TackleStats(Collections.unmodifiableMap(sum), reel, List.copyOf(features));
	}

	/**
	 * The stats of {@code rod} with {@code part} in its place, or {@code null} when the rod
	 * cannot take it.
	 */
	@Nullable
	public static TackleStats withPart(ItemStack rod, ItemStack part) {
		Rig rig = rig(rod);
		// The unswapped rod is passed as well, because spoons and materials are checked against
		// the rod's item, not the rig.
		Rig swapped = swapped(rig, rod, part);
		return swapped == null ? null : of(swapped);
	}

	/**
	 * {@code rig} with {@code part} in its place — a spoon, reel, hook, bait, line, float or
	 * rod material — or {@code null} when it fits nowhere. Spoons and materials only go on a
	 * {@link RodItem}.
	 */
	@Nullable
	private static Rig swapped(Rig rig, ItemStack rod, ItemStack part) {
		if (part.isEmpty()) return null;
		// The check order decides where a part that matches several rules lands: spoon, then reel,
		// hook, bait, line, float, and material last.
		if (part.getItem() instanceof SpoonItem) {
			return rod.getItem() instanceof RodItem ? rig.withLure(part) : null;
		}
		if (part.is(FishingItems.REELS)) {
			return new Rig(rig.material, TackleTable.reelKind(part), rig.line, rig.hook,
					rig.bobber, rig.bait, rig.lure);
		}
		if (Tackle.isHook(part)) {
			return new Rig(rig.material, rig.reel, rig.line, part,
					rig.bobber, rig.bait, rig.lure);
		}
		if (Tackle.isBait(part)) {
			return new Rig(rig.material, rig.reel, rig.line, rig.hook,
					rig.bobber, part, rig.lure);
		}
		if (Tackle.isLine(part)) {
			return new Rig(rig.material, rig.reel, part, rig.hook,
					rig.bobber, rig.bait, rig.lure);
		}
		if (Tackle.isBobber(part)) {
			return new Rig(rig.material, rig.reel, rig.line, rig.hook,
					part, rig.bait, rig.lure);
		}
		RodMaterial material = BlankMaterials.installedBy(part);
		if (material != null && rod.getItem() instanceof RodItem
				&& BlankMaterials.installs(rod, part.copyWithCount(BlankMaterials.COST))) {
			return new Rig(material, rig.reel, rig.line, rig.hook,
					rig.bobber, rig.bait, rig.lure);
		}
		return null;
	}

	/** This rig's value for one stat. */
	public int get(Stat stat) {
		// of(Rig) puts every Stat, so this never unboxes null.
		return values.get(stat);
	}

	/** The distance from the start: rated stats count from neutral, the others from zero. */
	private int over(Stat stat) {
		// For example, a rated stat at 5 is 2 over, and LUCK at 2 is 2 over.
		return stat.rated() ? get(stat) - Stat.NEUTRAL : get(stat);
	}

	/** Whether this rig carries a reel. */
	public boolean hasReel() {
		return reel;
	}

	/** The features the rig's parts add, each once, in part order. */
	public List<String> features() {
		return features;
	}

	// ----------------------------------------------------------------------------------------
	// STRENGTH — what the rig will hold
	// ----------------------------------------------------------------------------------------

	/** The STRENGTH points. */
	public int strength() {
		return get(Stat.STRENGTH);
	}

	/** The strongest fish the rig will hold: one above its strength, capped at {@value Stat#MAX}. */
	public int holdsUpTo() {
		// For example, strength 3 holds up to 4, and strength 5 or 6 both hold up to 6.
		return Math.min(Stat.MAX, strength() + 1);
	}

	/**
	 * How overmatched the rig is by a fish of {@code power}: 0 up to {@link #holdsUpTo}, 0.6 one
	 * step above, 0.9 further above, and 1 at a power of {@value Stat#MAX} or more.
	 */
	public float tooStrong(int power) {
		int over = power - holdsUpTo();
		if (over <= 0) return 0;
		// Checked only after over > 0, so a rig that holds up to MAX is never overmatched at power
		// 6.
		if (power >= Stat.MAX) return 1;
		// For example, strength 3 holds 4: power 5 gives 0.6 and power 6 gives 1. Strength 1 holds
		// 2: power 4 gives 0.9.
		return over == 1 ? 0.6F : 0.9F;
	}

	// ----------------------------------------------------------------------------------------
	// DRAG, RETRIEVE, CAST — the fight and the cast
	// ----------------------------------------------------------------------------------------

	/** The drag multiplier: 15 percent a point from neutral, never below 0.55. */
	public float drag() {
		// DRAG 0 is 3 under and gives exactly the floor, 1 − 0.45 = 0.55. DRAG 6 gives 1.45, and a
		// rig without a reel stays at 1.
		return Math.max(0.55F, 1 + 0.15F * over(Stat.DRAG));
	}

	/** The retrieve multiplier: 12 percent a point from neutral. */
	public double retrieve() {
		// Across DRAG-style stats 0–6 this runs from 0.64 to 1.36, and is 1 without a reel.
		return 1 + 0.12 * over(Stat.RETRIEVE);
	}

	/** The cast multiplier: 8 percent a point from neutral. */
	public double cast() {
		// CAST 0 gives 0.76, CAST 6 gives 1.24.
		return 1 + 0.08 * over(Stat.CAST);
	}

	// ----------------------------------------------------------------------------------------
	// SENSITIVITY — bite visibility
	// ----------------------------------------------------------------------------------------

	/** Extra ticks for the strike: four per point of SENSITIVITY from neutral. */
	public int strikeBonus() {
		// This runs from −12 ticks at SENSITIVITY 0 to +12 at 6.
		return 4 * over(Stat.SENSITIVITY);
	}

	/** Scales the float's dip on a nibble: 25 percent a point from neutral, never below 0.5. */
	public float nibbleDip() {
		// SENSITIVITY 1 gives 0.5, and SENSITIVITY 0 would give 0.25 but is held at 0.5.
		return Math.max(0.5F, 1 + 0.25F * over(Stat.SENSITIVITY));
	}

	// ----------------------------------------------------------------------------------------
	// STEALTH — spook
	// ----------------------------------------------------------------------------------------

	/** How wary the fish are: 0.1 at neutral, 0.035 less a point, between 0 and 0.35. */
	public float wary() {
		// STEALTH 0 gives 0.205, STEALTH 5 gives 0.03, and STEALTH 6 gives −0.005, clamped to 0.
		return Mth.clamp(0.1F - 0.035F * over(Stat.STEALTH), 0F, 0.35F);
	}

	// ----------------------------------------------------------------------------------------
	// COMFORT — fatigue and grip
	// ----------------------------------------------------------------------------------------

	/** The comfort multiplier: 12 percent a point from neutral. */
	public float ease() {
		// COMFORT 0 gives 0.64, COMFORT 6 gives 1.36.
		return 1 + 0.12F * over(Stat.COMFORT);
	}

	/** The grip bonus: 0.04 a point of COMFORT from neutral. */
	public float grip() {
		// This runs from −0.12 at COMFORT 0 to +0.12 at 6.
		return 0.04F * over(Stat.COMFORT);
	}

	// ----------------------------------------------------------------------------------------
	// BITE — how readily fish bite
	// ----------------------------------------------------------------------------------------

	/** The bite wait multiplier: 10 percent less a point from neutral, between 0.4 and 1.6. */
	public float bite() {
		// BITE 5 gives 0.8, so the wait is shorter. BITE 1 gives 1.2.
		return Mth.clamp(1 - 0.1F * over(Stat.BITE), 0.4F, 1.6F);
	}

	// ----------------------------------------------------------------------------------------
	// LUCK & TROPHY — the bonus stats
	// ----------------------------------------------------------------------------------------

	/** The LUCK points. */
	public int luck() {
		return get(Stat.LUCK);
	}

	/**
	 * Pushes a weight {@code roll} in [0, 1] toward the top: 1 − (1 − roll)^(1 + 0.6 · TROPHY),
	 * or the roll unchanged without TROPHY points.
	 */
	public double trophy(double roll) {
		int points = get(Stat.TROPHY);
		// Rolls of 0 and 1 stay fixed. For example, TROPHY 3 gives exponent 2.8, so a roll of 0.5
		// becomes 1 − 0.5^2.8 ≈ 0.86.
		return points <= 0 ? roll : 1 - Math.pow(1 - roll, 1 + 0.6 * points);
	}
}
