package com.galtaria.handson_fishing.tackle;

import com.google.common.base.Suppliers;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.CatchPool;
import com.galtaria.handson_fishing.compat.Tide;
import com.galtaria.handson_fishing.compat.TideExtras;
import com.galtaria.handson_fishing.rod.HookKind;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.Tackle;
import com.galtaria.handson_fishing.rod.TackleStats;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Rolls what a {@link TackleEntity} catches and what it weighs. Apart from Starcatcher's and Tide's own catches the
 * roll is the vanilla fishing loot table; its context needs a fishing bobber, so a throwaway {@link FishingHook}
 * stands in, never added to the world, answering whether the water is open. */
public final class CatchRoll {
	// the body size for a kind with no live fish entity
	private static final net.minecraft.world.entity.EntityDimensions DEFAULT_BODY =
		net.minecraft.world.entity.EntityDimensions.scalable(0.5F, 0.3F);

	/** The fish kinds {@link #rollPredator} may land. */
	public static final TagKey<Item> PREDATORS = ItemTags.create(HandsOnFishing.id("predators"));

	/** Rolls {@link #rollPredator} tries before it comes back empty. */
	static final int PREDATOR_TRIES = 16;

	/** A catch at least this many blocks long fights at this power, whatever it weighs. */
	public static final int MONSTER = 6;

	/** Water shallower than this caps a giant at {@link #LONG_IN_SHALLOWS} blocks long. */
	private static final double DEEP_WATER = 5;
	/** Water shallower than this, but not shallower than {@link #DEEP_WATER}, caps a giant at {@link #LONG_IN_DEEP}
	 * blocks long. */
	private static final double OCEAN_DEPTH = 8;

	/** The longest a giant may be in shallow water, and in water short of ocean depth. */
	private static final double LONG_IN_SHALLOWS = 3, LONG_IN_DEEP = 6;

	/** The chance that a fish too strong for the tackle is shown refusing rather than shrunk to fit it. */
	public static final float SHOWN_REFUSAL = 0.2F;

	private CatchRoll() {}

	/**
	 * Each call builds fresh pools, so the Starcatcher lookups, including the special first catch,
	 * run again for every roll.
	 */
	public static List<ItemStack> roll(TackleEntity tackle) {
		return roll(tackle, new Pools(tackle, kind -> true, true));
	}

	/** A roll without Starcatcher's special first catch. */
	static List<ItemStack> rollSecond(TackleEntity tackle) {
		return roll(tackle, new Pools(tackle, kind -> true, false));
	}

	/** A roller whose Starcatcher pools are built once, on first use, and shared by every roll it makes. */
	public static Supplier<List<ItemStack>> roller(TackleEntity tackle) {
		// Both lookups are made once, on this roller's first roll. A non-empty first catch
		// therefore answers every roll this roller makes.
		var pools = new Pools(tackle, kind -> true, true);
		return () -> roll(tackle, pools);
	}

	private static List<ItemStack> roll(TackleEntity tackle, Pools pools) {
		var angler = tackle.angler();
		// The empty answers here and below are immutable lists; only the non-empty ones are new
		// mutable lists.
		if (angler == null || !(tackle.level() instanceof ServerLevel level)) return List.of();
		// Starcatcher's special first catch wins outright
		var exotic = pools.first.get();
		// Checked before aloft and lava, so the special first catch overrides both.
		if (!exotic.isEmpty()) return new java.util.ArrayList<>(List.of(exotic));
		if (tackle.aloft()) {
			// aloft, only Starcatcher's pool and then Tide's void pool can answer
			var caught = pools.starcatcher.get().pick(tackle.randomSource());
			if (caught.isEmpty()) caught = pools.tide.get().pick(tackle.randomSource());
			return caught.isEmpty() ? List.of() : new java.util.ArrayList<>(List.of(caught));
		}
		var rod = tackle.rod();
		float luck = luck(tackle, angler);
		var loot = new LootParams.Builder(level)
			.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN,
				tackle.position())
			.withParameter(LootContextParams.TOOL, rod)
			.withParameter(LootContextParams.THIS_ENTITY, probe(tackle))
			.withParameter(LootContextParams.ATTACKING_ENTITY, angler)
			.withLuck(luck)
			.create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.FISHING);
		boolean lava = WaterSurface.onLava(level, tackle.blockPosition());
		// Tide's extra catch for this pull wins next; with none, Tide may leave only the fish to catch.
		var tide = !pools.extras ? TideExtras.NONE : Tide.first(level, tackle.position(), rod, pools.bait(),
			(int) luck, lava ? Tide.Medium.LAVA : Tide.Medium.WATER, () -> openWater(level, tackle.blockPosition()),
			tackle.randomSource(), key -> level.getServer().reloadableRegistries().getLootTable(key).getRandomItems(loot));
		if (!tide.items().isEmpty()) return new java.util.ArrayList<>(tide.items());
		// Lava takes its own roll but reuses the same loot context, luck and Starcatcher and Tide pools.
		if (lava)
			return LavaRoll.roll(tackle, level, loot, luck, pools.starcatcher, pools.tide);
		var table = level.getServer().reloadableRegistries()
			.getLootTable(tide.fishOnly() ? BuiltInLootTables.FISHING_FISH : BuiltInLootTables.FISHING);
		var caught = new java.util.ArrayList<>(table.getRandomItems(loot));
		// An empty table result becomes fish bones in the End when Aquaculture gives some, or a
		// cod in water. Anywhere else it stays empty.
		if (caught.isEmpty()) {
			var dead = Aquaculture.fishBones(1);
			if (level.dimension() == Level.END && !dead.isEmpty())
				caught.add(dead);
			else if (level.getFluidState(tackle.blockPosition()).is(FluidTags.WATER)) {
				caught.add(new ItemStack(Items.COD));
				HandsOnFishing.LOGGER.warn("The fishing loot was empty at {} in {}", tackle.blockPosition(),
					level.getBiome(tackle.blockPosition()).unwrapKey().map(key -> key.identifier().toString()).orElse("?"));
			}
		}
		// A vanilla fish Starcatcher leaves may still become one of Tide's.
		return Tide.reroll(com.galtaria.handson_fishing.compat.Starcatcher.reroll(caught, pools.starcatcher,
			tackle.randomSource()), pools.tide, tackle.randomSource());
	}

	/** Total luck: the rod's Luck of the Sea level, the player's luck attribute and the tackle's luck stat. */
	private static float luck(TackleEntity tackle, Player angler) {
		return luck(tackle.rod()) + angler.getLuck() + tackle.stats().luck();
	}

	/** The Starcatcher and Tide lookups a roll may need, each made once on first use: Starcatcher's special first
	 * catch, asked for only with {@code extras} (as is Tide's extra catch), and the pools of catches that
	 * {@code takes} accepts, Tide's for the water, lava or air the tackle is in. */
	private static final class Pools {
		final Supplier<CatchPool> starcatcher;
		final Supplier<CatchPool> tide;
		final Supplier<ItemStack> first;
		final boolean extras;
		private final TackleEntity tackle;

		/**
		 * Angler and rod are read on first use, not here. An angler gone by then yields no first
		 * catch and the NONE pool.
		 */
		Pools(TackleEntity tackle, Predicate<Item> takes, boolean extras) {
			this.tackle = tackle;
			this.extras = extras;
			this.first = Suppliers.memoize(() -> {
				var player = tackle.angler();
				return extras && player != null ? com.galtaria.handson_fishing.compat.Starcatcher.first(tackle, player, tackle.rod(), bait()) : ItemStack.EMPTY;
			});
			this.starcatcher = Suppliers.memoize(() -> {
				var player = tackle.angler();
				return player == null ? CatchPool.NONE
					: com.galtaria.handson_fishing.compat.Starcatcher.pool(tackle, player, tackle.rod(), bait(), takes);
			});
			this.tide = Suppliers.memoize(() -> {
				var player = tackle.angler();
				if (player == null || !(tackle.level() instanceof ServerLevel level)) return CatchPool.NONE;
				int luck = (int) luck(tackle, player);
				if (tackle.aloft())
					return Tide.voidPool(level, tackle.position(), tackle.rod(), luck, takes, tackle.randomSource());
				if (WaterSurface.onLava(level, tackle.blockPosition()))
					return Tide.lavaPool(level, tackle.position(), tackle.rod(), luck, takes, tackle.randomSource());
				return Tide.pool(level, tackle.position(), tackle.rod(), luck, takes, tackle.randomSource(),
					() -> openWater(level, tackle.blockPosition()));
			});
		}

		// a lure replaces the bait
		ItemStack bait() {
			var rod = tackle.rod();
			return RodData.hasLure(rod) ? ItemStack.EMPTY : RodTackle.bait(rod);
		}
	}

	/** A bobber standing in for the tackle in the loot context, placed at its position and answering whether the
	 * water under it is open. */
	static FishingHook probe(TackleEntity tackle) {
		// Open water is settled once, when the probe is built, and the probe answers that value
		// for its whole life.
		return new Probe(tackle.level(), tackle.position(), openWater(tackle.level(), tackle.blockPosition()));
	}

	private static final class Probe extends FishingHook {
		private final boolean open;

		Probe(Level level, Vec3 at, boolean open) {
			super(EntityTypes.FISHING_BOBBER, level);
			this.open = open;
			setPos(at.x, at.y, at.z);
		}

		@Override public boolean isOpenWaterFishing() { return open; }
	}

	/** The rod's Luck of the Sea level. */
	public static int luck(ItemStack rod) {
		return level(rod, Enchantments.LUCK_OF_THE_SEA);
	}

	/** The level of {@code enchantment} on the rod, or 0. */
	static int level(ItemStack rod, ResourceKey<Enchantment> enchantment) {
		// The first enchantment whose key matches gives the level.
		for (Object2IntMap.Entry<Holder<Enchantment>> entry : rod.getTagEnchantments().entrySet())
			if (entry.getKey().is(enchantment)) return entry.getIntValue();
		return 0;
	}

	/** Rolls for a predator the angler's level allows, up to {@link #PREDATOR_TRIES} times; an empty roll ends the
	 * hunt at once. */
	public static List<ItemStack> rollPredator(TackleEntity tackle) {
		var angler = tackle.angler();
		// The same test is handed to the Starcatcher pool and checked again on each rolled catch
		// below.
		Predicate<Item> hunts = kind -> new ItemStack(kind).is(PREDATORS) && comes(kind, angler);
		var pools = new Pools(tackle, hunts, false);
		for (int i = 0; i < PREDATOR_TRIES; i++) {
			var loot = roll(tackle, pools);
			// An empty roll ends the hunt rather than using another try.
			if (loot.isEmpty()) return loot;
			var first = loot.get(0);
			// Only the first stack decides; a predator later in the list does not count.
			if (first.is(PREDATORS) && comes(first.getItem(), angler)) return loot;
		}
		return List.of();
	}

	/** The rod's Lure level plus its bait's, at most 5; a rod with a lure counts no bait. */
	public static int lureSpeed(ItemStack rod) {
		// With Lure 3 and bait worth 3, the sum 6 is capped to 5.
		int lure = level(rod, Enchantments.LURE);
		if (RodData.hasLure(rod)) return Math.min(5, lure);
		lure += Tackle.baitLure(RodTackle.bait(rod));
		return Math.min(5, lure);
	}

	/** The rod's hook; a rod with a lure has none. */
	public static HookKind hook(ItemStack rod) {
		return RodData.hasLure(rod) ? HookKind.NONE : RodTackle.hook(rod);
	}

	/** What a 5×5 layer of blocks reads as: all above the water, all inside it, or neither. */
	private enum Area { ABOVE_WATER, INSIDE_WATER, INVALID }

	/** Whether the water around {@code pos} is open: each 5×5 layer from one below to two above is uniform,
	 * the lowest is water, and no water lies above a layer that is above the water. */
	static boolean openWater(Level level, net.minecraft.core.BlockPos pos) {
		// The layer at one below must be water, since air read before any layer fails. Once air is
		// seen, no water may follow. Water, water, air, air passes; water, air, water fails.
		var seen = Area.INVALID; // no layer read yet
		for (int dy = -1; dy <= 2; dy++) {
			var layer = layer(level,
				pos.offset(-2, dy, -2), pos.offset(2, dy, 2));
			if (layer == Area.INVALID
				|| layer == Area.ABOVE_WATER && seen == Area.INVALID
				|| layer == Area.INSIDE_WATER && seen == Area.ABOVE_WATER)
				return false;
			seen = layer;
		}
		return true;
	}

	private static Area layer(Level level, net.minecraft.core.BlockPos from, net.minecraft.core.BlockPos to) {
		Area area = null;
		// Every one of the 25 blocks must read alike, or the layer is INVALID.
		for (var pos : net.minecraft.core.BlockPos.betweenClosed(from, to)) {
			var one = block(level, pos);
			if (area == null)
				area = one;
			else if (area != one)
				// a mixed layer is neither
				return Area.INVALID;
		}
		// no blocks read
		return area == null ? Area.INVALID : area;
	}

	// Air and lily pads are above the water; a water source block with no collision is inside it.
	private static Area block(Level level, net.minecraft.core.BlockPos pos) {
		var state = level.getBlockState(pos);
		if (state.isAir() || state.is(Blocks.LILY_PAD))
			return Area.ABOVE_WATER;
		var fluid = state.getFluidState();
		// Flowing water and waterlogged blocks with a collision shape read as INVALID.
		return fluid.is(FluidTags.WATER) && fluid.isSource() && state.getCollisionShape(level, pos).isEmpty()
			? Area.INSIDE_WATER : Area.INVALID;
	}

	/** Rolls how much a catch of {@code kind} weighs. The angler's level sets the band between floor and top, the
	 * {@code spot} narrows the top and leans the roll, and trophy and level lean it toward the top too. A giant may
	 * come instead, by chance or, from level 7, after a long run without one; a waited-for giant the tackle cannot
	 * hold gives way to an ordinary roll. With no {@code player}, the roll is at the top level. */
	public static double weigh(Item kind, TackleStats stats, @Nullable Player player, double openWaterDepth,
		double spot, RandomSource rng) {
		double max = maxWeight(kind);
		// A kind with a maximum of 0 or less always weighs 0.
		if (max <= 0.0) return 0.0; // not a weighed fish
		double min = Catches.minWeight(kind);
		int progress = anglerLevel(player);
		// With min 1, max 11 and a size share of 0.5, top is 6.
		double top = min + AnglerProgress.sizeShare(progress) * (max - min);
		// up to level 2, no roll tops the kind's weight at scale 1
		if (progress <= 2) top = Math.min(top, Catches.weightAt(kind, 1.0));
		double floor = min + AnglerProgress.sizeFloor(progress) * (max - min);
		// Clamped at zero so top never drops below floor. A spot factor of 0 puts top at floor.
		top = floor + Spot.top(spot) * Math.max(0.0, top - floor);

		double chase = 1 + 0.6 * stats.get(Stat.TROPHY)
			+ AnglerProgress.levelLean(progress) + Spot.lean(spot);
		// 1 - (1 - x)^chase leans the roll toward the top
		double roll = 1 - Math.pow(1 - rng.nextDouble(), chase);
		// extra weighings from Starcatcher effects; the best one counts
		for (int weighings = com.galtaria.handson_fishing.compat.Starcatcher.effects(player, ItemStack.EMPTY).weighings();
			weighings > 0; weighings--)
			roll = Math.max(roll, 1 - Math.pow(1 - rng.nextDouble(), chase));
		int trophy = stats.get(Stat.TROPHY);
		// from level 7, a long run without a giant brings one
		boolean pity = player != null && progress >= AnglerProgress.GIANT_LEVEL && AnglerProgress.of(player).sinceGiant() >= AnglerProgress.GIANT_PITY;
		if (pity || rng.nextDouble() < AnglerProgress.giantChance(progress, trophy)) {
			double giant = giant(kind, max, trophy, player, openWaterDepth, rng);
			// a waited-for giant the tackle cannot hold gives way to an ordinary roll
			if (!pity || stats.tooStrong(power(kind, giant)) <= 0) return giant;
		}
		// The draw lies in [0, 1), so the weight lies in [floor, top).
		return floor + roll * (top - floor);
	}

	/** A giant's weight: its scale runs from that of 1.25× the kind's maximum weight up to the angler's giant
	 * length, capped in known water by the depth, and never past 32. Trophy leans it up. */
	private static double giant(Item kind, double max, int trophy, @Nullable Player player, double openWaterDepth, RandomSource rng) {
		double smallest = Catches.scale(kind, 1.25 * max);
		double body = bodyLength(kind);
		// With no player, the giant length is taken at 15000 xp.
		int career = player == null ? AnglerProgress.GIANT_XP_FULL : AnglerProgress.of(player).xp();
		double cap = AnglerProgress.giantLength(career);
		// Trophy 0 gives 2.5, which leans toward the smallest scale. Trophy 6 or more gives 1, an
		// even spread up to largest.
		double lean = Math.max(1, 2.5 - 0.25 * trophy);
		// shallow water caps a giant's length
		if (!Double.isNaN(openWaterDepth))
			cap = Math.min(cap, openWaterDepth < DEEP_WATER ? LONG_IN_SHALLOWS
				: openWaterDepth < OCEAN_DEPTH ? LONG_IN_DEEP : cap);
		// The length cap becomes a scale by dividing by the body length.
		double largest = cap / body;
		// and so does the fish's height against the depth
		if (!Double.isNaN(openWaterDepth)) {
			EntityDimensions dimensions = LiveFish.typeOf(kind).map(EntityType::getDimensions).orElse(DEFAULT_BODY);
			// Height is floored at 0.1 so a flat body cannot blow up the ratio. At depth 2 with
			// height 0.3, the largest scale is about 7.67.
			largest = Math.min(largest, (openWaterDepth + 0.3) / Math.max(0.1, dimensions.height()));
		}
		// A cap below the smallest scale is lifted to it, so a giant still weighs at least the
		// scale of 1.25× the maximum.
		largest = Mth.clamp(largest, smallest, Catches.GIANT_SCALE_MAX);

		double scale = smallest + (largest - smallest) * Math.pow(rng.nextDouble(), lean);
		return Catches.weightAt(kind, scale);
	}

	// a kind's body length: its live entity's width, plus a margin
	private static double bodyLength(Item kind) {
		// The default body gives 0.5 + 0.1 = 0.6 blocks.
		return LiveFish.typeOf(kind).map(EntityType::getDimensions).orElse(DEFAULT_BODY).width() + 0.5 * 0.2;
	}

	/** The length a {@code kind} has at {@code weight}. */
	public static double length(Item kind, double weight) {
		return Catches.scale(kind, weight) * bodyLength(kind);
	}

	/** How hard {@code kind} fights at {@code weight}: its weight class, or {@link #MONSTER} once it is that many
	 * blocks long. */
	public static int power(Item kind, double weight) {
		// Length overrides weight, so a light but long fish still fights at MONSTER.
		return length(kind, weight) >= MONSTER ? MONSTER : power(weight);
	}

	public static double maxWeight(Item kind) {
		return Catches.maxWeight(kind);
	}

	/** A fitted catch: its weight, or {@code -1} when the tackle holds none of its kind, and whether the fish is
	 * shown refusing. */
	public record Fit(double weight, boolean refuses) {}

	/** Fits a rolled catch to the tackle. A fish the tackle can hold keeps its weight; one too strong is either
	 * shown refusing, by {@link #SHOWN_REFUSAL}, or drawn again from the upper half of what the tackle holds. */
	public static Fit fit(Item kind, double weight, com.galtaria.handson_fishing.rod.TackleStats stats, RandomSource rng) {
		// tooStrong is the chance the catch is too strong for the tackle
		if (rng.nextFloat() >= stats.tooStrong(power(kind, weight)))
			return new Fit(weight, false);
		// A second draw, taken only once the first draw has found the fish too strong.
		boolean refuses = rng.nextFloat() < SHOWN_REFUSAL;
		if (refuses) return new Fit(weight, true);
		// For tackle holding class 3 and a kind whose maximum is 25 or more, the limit is 24.5.
		// The redraw then lies in [12.25, 24.5).
		double limit = Math.min(classTop(stats.holdsUpTo()), maxWeight(kind)) * 0.98;
		double min = Catches.minWeight(kind);
		// A weight of -1 means the tackle can hold nothing of this kind.
		if (limit <= min) return new Fit(-1, false);
		double from = Math.max(min, limit * 0.5);
		return new Fit(from + rng.nextDouble() * (limit - from), false);
	}

	/** The top weight of a power class; past class 4 there is no top. */
	public static double classTop(int power) {
		// Class 5 and above return MAX_VALUE, leaving the kind's own maximum to bound the weight.
		return power == 1 ? 1.5 : power == 2 ? 6.0 : power == 3 ? 25.0 : power == 4 ? 100.0
			: power <= 0 ? 0.0 : Double.MAX_VALUE;
	}

	/** The power class of a weight: 0 for none, then 1 to 5 by the tops of {@link #classTop}. */
	public static int power(double weight) {
		// Tops are exclusive: 1.5 is class 2, and 100 is class 5.
		return weight <= 0 ? 0 : weight < 1.5 ? 1 : weight < 6 ? 2 : weight < 25 ? 3 : weight < 100 ? 4 : 5;
	}

	/** Whether a {@code kind} comes at the {@code player}'s current level. */
	public static boolean comes(Item kind, @Nullable Player player) { return AnglerProgress.comes(Catches.minWeight(kind), anglerLevel(player)); }

	/** Whether a {@code kind} is too small for the {@code player}'s current level. */
	public static boolean tooSmall(Item kind, @Nullable Player player) { return AnglerProgress.tooSmall(Catches.maxWeight(kind), anglerLevel(player)); }

	/**
	 * No player counts as the top level, so every gate is open.
	 */
	private static int anglerLevel(@Nullable Player player) { return player == null ? AnglerProgress.MAX_LEVEL : AnglerProgress.of(player).level(); }

}
