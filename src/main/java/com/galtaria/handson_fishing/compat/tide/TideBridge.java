package com.galtaria.handson_fishing.compat.tide;

import com.li64.tide.Tide;
import com.li64.tide.compat.seasons.SeasonsCompat;
import com.li64.tide.config.TideServerConfig;
import com.li64.tide.data.SendableDataMap;
import com.li64.tide.data.TideCriteriaTriggers;
import com.li64.tide.data.TideData;
import com.li64.tide.data.fishing.CatchResult;
import com.li64.tide.data.fishing.CrateData;
import com.li64.tide.data.fishing.FishData;
import com.li64.tide.data.fishing.FishingContext;
import com.li64.tide.data.fishing.FishingLootData;
import com.li64.tide.data.fishing.SizeData;
import com.li64.tide.data.fishing.conditions.FishingCondition;
import com.li64.tide.data.fishing.conditions.types.FishingMediumCondition;
import com.li64.tide.data.fishing.conditions.types.MoonPhaseCondition;
import com.li64.tide.data.fishing.conditions.types.OpenWaterCondition;
import com.li64.tide.data.fishing.conditions.types.SaltwaterCondition;
import com.li64.tide.data.fishing.conditions.types.TimeOfDayCondition;
import com.li64.tide.data.fishing.conditions.types.WeatherCondition;
import com.li64.tide.data.fishing.conditions.types.WeatherType;
import com.li64.tide.data.item.TideItemData;
import com.li64.tide.data.player.TidePlayerData;
import com.li64.tide.data.rods.BaitContents;
import com.li64.tide.data.rods.CustomRodManager;
import com.li64.tide.registries.blocks.AbstractLootCrateBlock;
import com.li64.tide.util.TideUtils;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.CatchPool;
import com.galtaria.handson_fishing.compat.TideExtras;
import com.galtaria.handson_fishing.rod.RodTackle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SeededContainerLoot;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Everything this mod reads from or writes to Tide's data, fishing contexts, journal and rods.
 */
public final class TideBridge {

    /** Conversion between Tide's fish lengths in centimetres and weights in pounds. */
    private static final double GRAMS_PER_CUBIC_CM = 0.01;
    /**
     * Weights come from lengths by treating a fish as a cube of its length at 0.01 g per cm³, then
     * dividing by grams per pound; pounds() and length() are inverses up to rounding.
     */
    private static final double GRAMS_PER_POUND = 453.59237;

    /** Path prefix of Tide's generated fish entries, which are skipped. */
    private static final String GENERATED = "generated/";

    /** Fishing medium ids. */
    public static final String WATER = "water";

    /**
     * Medium ids are matched with endsWith in fishable(), so a namespaced id such as one ending in
     * "lava" still counts.
     */
    public static final String LAVA = "lava";

    public static final String VOID = "void";

    /** Loot tables that stand for the ordinary, vanilla-style junk and treasure catch. */
    private static final Set<ResourceKey<LootTable>> ORDINARY = Set.of(
            BuiltInLootTables.FISHING_JUNK,
            BuiltInLootTables.FISHING_TREASURE,
            ResourceKey.create(Registries.LOOT_TABLE,
                    Identifier.fromNamespaceAndPath("tide", "gameplay/fishing/junk_lava")));

    /** Size hints cached against the data map they were read from. */
    private static volatile Sizes sizes = new Sizes(null, Map.of());

    /**
     * Source and weights are swapped in together through the volatile field, so a reader never
     * pairs one map's source with another map's weights.
     */
    private record Sizes(@Nullable Object source, Map<Item, FishTraits.Weights> weights) {}

    private TideBridge() {}

    /**
     * Tide's fish that can be caught in water here, with the open-water check always failing.
     */
    public static CatchPool pool(ServerLevel level, Vec3 at, ItemStack rod, int luck,
                                 Predicate<Item> takes, RandomSource random) {
        // Plain water casts never count as open water, so fish that require open water are left
        // out and fish that forbid it stay in.
        return pool(level, at, rod, luck, takes, random, WATER, () -> false);
    }

    /**
     * Tide's fish that can be caught in the given medium, weighted by Tide's own weights.
     * Generated entries, unbound fish, Aquaculture's fish and fish {@code takes} rejects are
     * left out.
     */
    public static CatchPool pool(ServerLevel level, Vec3 at, ItemStack rod, int luck,
                                 Predicate<Item> takes, RandomSource random, String medium,
                                 BooleanSupplier open) {
        // Without Tide's fish data loaded there is nothing to weigh, and the empty pool is
        // returned.
        SendableDataMap<FishData> data =
                TideData.FISH != null ? TideData.FISH.get() : null;
        if (data == null) {
            return CatchPool.NONE;
        }
        Item hook = RodTackle.hookStack(rod).getItem();
        FishingContext ctx =
                context(level, at, rod, luck, random, TideTackle.temperatureShift(hook), medium);
        // A twilight hook sends every fish through met(), where time-of-day ranges are shifted
        // half a day.
        boolean twilight = TideTackle.twilight(hook);

        CatchPool.Builder pool = new CatchPool.Builder();
        for (Map.Entry<Identifier, FishData> entry : data.data.entrySet()) {
            FishData fish = entry.getValue();
            Item kind = kind(fish);
            // The namespace lookup is only reached when kind is not null, because the || chain
            // stops at the first true test.
            if (entry.getKey().getPath().startsWith(GENERATED) || kind == null
                    || BuiltInRegistries.ITEM.getKey(kind).getNamespace().equals("aquaculture")
                    || !takes.test(kind)) {
                continue;
            }
            double weight;
            try {
                // Tide's condition and weight code runs inside the try, since a faulty data entry
                // may throw there.
                if (!fish.isValid() || !keep(fish, ctx, twilight, open)) {
                    continue;
                }
                weight = fish.weight(ctx);
            } catch (RuntimeException ignored) {
                // A broken entry must not cost the whole pool.
                continue;
            }
            // The result is drawn only when the pool picks this fish, using the same context; only
            // the first item is kept, and none gives an empty stack.
            pool.add(weight, () -> {
                CatchResult result = fish.getResult(ctx);
                return result.items().isEmpty() ? ItemStack.EMPTY : result.items().get(0);
            });
        }
        return pool.build();
    }

    /**
     * Tide's own verdict on a fish, unless the hook is a twilight one or the fish has an
     * open-water condition; then its conditions are checked one by one.
     */
    private static boolean keep(FishData fish, FishingContext ctx, boolean twilight,
                                BooleanSupplier open) {
        // Tide's own shouldKeep would judge open water and the real time of day itself, so either
        // case needs the manual check.
        if (twilight || fish.conditions().stream().anyMatch(OpenWaterCondition.class::isInstance)) {
            return met(fish.conditions(), ctx, twilight, open);
        }
        return fish.shouldKeep(ctx);
    }

    /**
     * Whether every condition holds. Open water is judged by {@code open} rather than by Tide,
     * and with twilight the time-of-day ranges are checked half a day shifted, so day and night
     * swap.
     */
    private static boolean met(List<FishingCondition> conditions, FishingContext ctx,
                               boolean twilight, BooleanSupplier open) {
        // Shifts the time half a day: 1000 becomes 13000 and 18000 becomes 6000, so morning reads
        // as night and back.
        long day = (TideUtils.getTimeOfDay(ctx.level()) + 12000L) % 24000L;
        for (FishingCondition condition : conditions) {
            boolean ok;
            if (condition instanceof OpenWaterCondition req) {
                // The caller's supplier decides open water for every open-water condition; Tide's
                // test is never asked.
                ok = req.getOpenWater() == open.getAsBoolean();
            } else if (twilight && condition instanceof TimeOfDayCondition time) {
                ok = time.getRanges().stream().anyMatch(r -> r.contains(day));
            } else {
                ok = condition.test(ctx);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** One possible extra catch: its weight, and the draw that makes it. */
    private record Extra(double weight, Supplier<List<ItemStack>> items) {}

    /**
     * Rolls Tide's extra catch for one cast: the fish weight, Tide's fishing loot entries and
     * its crates are weighed against each other. Returns the items of the extra that won, or
     * nothing; the flag is set when nothing won and Tide offered only its own loot tables,
     * none of the ordinary ones.
     */
    public static TideExtras first(ServerLevel level, Vec3 at, ItemStack rod, ItemStack bait,
                                   int luck, String medium, BooleanSupplier open,
                                   RandomSource random,
                                   Function<ResourceKey<LootTable>, List<ItemStack>> table) {
        // Both loot and crate data must be loaded, or no extra can be rolled.
        if (TideData.FISHING_LOOT == null || TideData.CRATES == null) {
            return TideExtras.NONE;
        }
        // Tide reads the bait off the rod.
        ItemStack baited = rod.copy();
        if (!bait.isEmpty()) {
            TideItemData.BAIT_CONTENTS.set(baited, new BaitContents(List.of(bait.copy())));
        }
        FishingContext ctx =
                context(level, at, baited, luck, random,
                        TideTackle.temperatureShift(RodTackle.hookStack(rod).getItem()), medium);
        // The fish share starts the total but is never an extra, so a roll landing in it returns
        // no items; a negative weight counts as 0.
        double total = Math.max(0, Tide.FISHING_MANAGER.getFishSelector().weight(ctx));
        List<Extra> extras = new ArrayList<>();
        boolean ordinary = false;
        boolean own = false;

        for (FishingLootData entry :
                ((SendableDataMap<FishingLootData>) TideData.FISHING_LOOT.get()).values()) {
            double weight;
            try {
                // Entries with weight 0 or less are skipped and add nothing to the total.
                if (!met(entry.conditions(), ctx, false, open)
                        || (weight = entry.weight(ctx)) <= 0) {
                    continue;
                }
            } catch (RuntimeException ignored) {
                continue;
            }
            // Ordinary tables add to the total without an extra, so a roll in their share also
            // returns no items.
            total += weight;
            if (ORDINARY.contains(entry.lootTable())) {
                // Counts toward the total, but yields no extra of its own.
                ordinary = true;
            } else {
                own = true;
                extras.add(new Extra(weight, () -> table.apply(entry.lootTable())));
            }
        }

        CatchPool.Builder cratePool = new CatchPool.Builder();
        for (CrateData crate : ((SendableDataMap<CrateData>) TideData.CRATES.get()).values()) {
            try {
                if (met(crate.conditions(), ctx, false, open)) {
                    // Each qualifying crate joins an inner pool; which crate comes out is decided
                    // only if the crate share wins.
                    cratePool.add(crate.weight(ctx), () -> crate(crate, ctx));
                }
            } catch (RuntimeException ignored) {
                // A broken crate entry is skipped.
            }
        }
        CatchPool crates = cratePool.build();
        // The crate share is Tide's crate selector weight, counted only when at least one crate
        // qualifies.
        double weight = crates.isEmpty()
                ? 0 : Tide.FISHING_MANAGER.getCrateSelector().weight(ctx);
        if (weight > 0) {
            total += weight;
            extras.add(new Extra(weight, () -> {
                ItemStack crate = crates.pick(random);
                return crate.isEmpty() ? List.of() : List.of(crate);
            }));
        }

        // Walks the extras in order, subtracting weights. With fish 70, one loot entry 20 and
        // crates 10, a roll of 25 leaves 5 after the entry and -5 after crates, so crates win; a
        // roll of 75 never drops below 0 and yields nothing.
        double roll = random.nextDouble() * total;
        for (Extra extra : extras) {
            roll -= extra.weight();
            if (roll < 0) {
                return new TideExtras(extra.items().get(), false);
            }
        }
        // Set only when nothing won, Tide offered at least one of its own tables, and no ordinary
        // one.
        return new TideExtras(List.of(), own && !ordinary);
    }

    /** One crate item, carrying its loot table as unopened container loot. */
    private static ItemStack crate(CrateData data, FishingContext ctx) {
        // The block comes from the crate's provider at the cast position; a block without an item
        // gives an empty stack.
        BlockState block = data.blockProvider().getState(ctx.rng(), ctx.blockPos());
        ItemStack crate = new ItemStack(block.getBlock());
        if (crate.isEmpty()) {
            return ItemStack.EMPTY;
        }
        data.lootTable().ifPresent(table -> crate.set(DataComponents.CONTAINER_LOOT,
                new SeededContainerLoot(table, 0L)));
        return crate;
    }

    /** Whether this stack is a fished Tide crate still holding its loot. */
    public static boolean fishedCrate(ItemStack stack) {
        // Once the container loot is gone the stack no longer counts as a fished crate.
        return stack.getItem() instanceof BlockItem block
                && block.getBlock() instanceof AbstractLootCrateBlock
                && stack.has(DataComponents.CONTAINER_LOOT);
    }

    /** Fires Tide's advancements for fishing in lava or in the void. */
    public static void fished(ServerPlayer angler, boolean lava, boolean air) {
        if (lava) {
            TideCriteriaTriggers.FISHED_IN_LAVA.trigger(angler);
        }
        if (air) {
            TideCriteriaTriggers.FISHED_IN_VOID.trigger(angler);
        }
    }

    /** Tide's temperature at a position, shifted by the rod's hook. */
    public static float temperature(ServerLevel level, BlockPos pos, ItemStack rod) {
        // Only the temperature is read, so luck 0 and the level's random do not matter here.
        return context(level, Vec3.atCenterOf(pos), rod, 0, level.random,
                TideTackle.temperatureShift(RodTackle.hookStack(rod).getItem())).temperature();
    }

    /** Tells Tide about a landed catch: the crate advancement, or the journal log of a fish. */
    public static void landed(ServerPlayer player, ItemStack stack) {
        if (fishedCrate(stack)) {
            TideCriteriaTriggers.PULLED_CRATE.trigger(player);
            return;
        }
        if (!TideUtils.isJournalFish(stack)) {
            return;
        }
        // The length is set for the log, and removed again unless the config keeps sizes on items.
        TideServerConfig.Items.SizeMode mode = Tide.SERVER_CONFIG.items.fishItemSizes;
        double weight = Catches.weight(stack);
        // A weight of 0 or less gives no length, and the NEVER mode never sets one.
        boolean measured = weight > 0 && mode != TideServerConfig.Items.SizeMode.NEVER;
        if (measured) {
            TideItemData.FISH_LENGTH.set(stack, length(weight));
        }
        TideUtils.tryLogCatch(stack, player);
        // The length stays only under ALWAYS; any other mode removes it again after logging.
        if (measured && mode != TideServerConfig.Items.SizeMode.ALWAYS) {
            TideItemData.FISH_LENGTH.remove(stack);
        }
    }

    /** The fish's Tide length, or -1 when it has none. */
    public static double lengthOn(ItemStack stack) {
        // -1 is the marker for no length; real lengths are never negative.
        return TideItemData.FISH_LENGTH.isPresent(stack)
                ? TideItemData.FISH_LENGTH.get(stack) : -1;
    }

    /** Whether the player has unlocked this fish in Tide's journal and has stats for it. */
    public static boolean inJournal(ServerPlayer player, Item kind) {
        TidePlayerData data = TidePlayerData.getOrCreate(player);
        // Unlocked alone is not enough; the journal entry must also carry stats.
        return data.isFishUnlocked(new ItemStack(kind))
                && data.getDataFor(kind).flatMap(entry -> entry.stats).isPresent();
    }

    private static FishingContext context(ServerLevel level, Vec3 at, ItemStack rod, int luck,
                                          RandomSource random, float warmer) {
        // Callers without a medium cast in water.
        return context(level, at, rod, luck, random, warmer, WATER);
    }

    private static FishingContext context(ServerLevel level, Vec3 at, ItemStack rod, int luck,
                                          RandomSource random, float warmer, String medium) {
        BlockPos pos = BlockPos.containing(at);
        Holder<Biome> biome = level.getBiome(pos);
        // The closest non-water biome nearby, or the biome here when there is none.
        Holder<Biome> water = TideUtils.findClosestNonWaterBiome(level, pos, 12, 2)
                .orElse(biome);
        // The temperature is clamped to -1..1, so 0.8 plus a shift of 0.5 gives 1.0.
        return new FishingContext(level, null, rod, random, at, pos, luck, medium,
                biome, water, level.dimension(),
                Mth.clamp(TideUtils.getTemperatureAt(pos, level) + warmer, -1.0F, 1.0F),
                level.getMoonPhase(), SeasonsCompat.getSeason(level));
    }

    /**
     * Weight limits for a fish, read from Tide's size data. The cache is keyed by the data map
     * instance it was read from.
     */
    @Nullable
    public static FishTraits.Weights weights(Item item) {
        SendableDataMap<FishData> map =
                TideData.FISH != null ? TideData.FISH.get() : null;
        // The field is read once, so the check and the lookup use the same snapshot. A map is
        // matched by identity, so any new map instance rebuilds the cache. Two threads may both
        // rebuild from the same map; the last write wins with the same content.
        Sizes cache = sizes;
        if (cache.source() != map) {
            cache = new Sizes(map, read(map));
            sizes = cache;
        }
        return cache.weights().get(item);
    }

    /** The current fish data map, used as a cache key. */
    @Nullable
    public static Object source() {
        return TideData.FISH != null ? TideData.FISH.get() : null;
    }

    /**
     * Tide's fish as guide entries, skipping generated entries and Aquaculture's and vanilla's
     * fish.
     */
    public static List<FishGuide.Entry> journal() {
        SendableDataMap<FishData> map = TideData.FISH != null ? TideData.FISH.get() : null;
        if (map == null) {
            return List.of();
        }
        // Sorted by id, for a stable order.
        List<FishGuide.Entry> entries = new ArrayList<>();
        // The TreeMap sorts entries by id, so the guide order does not depend on the hash order of
        // the data map.
        for (Map.Entry<Identifier, FishData> entry : new TreeMap<>(map.data).entrySet()) {
            FishData fish = entry.getValue();
            Item kind = kind(fish);
            // An unbound fish gets an empty namespace, so it passes these checks and is then
            // dropped inside the try.
            String namespace = kind == null ? "" : BuiltInRegistries.ITEM.getKey(kind).getNamespace();
            if (entry.getKey().getPath().startsWith(GENERATED)
                    || namespace.equals("aquaculture") || namespace.equals("minecraft")) {
                continue;
            }
            try {
                if (kind == null || !fish.isValid() || !fishable(fish.conditions())) {
                    continue;
                }
                String where = fish.profile().location().orElse("");
                boolean salt = fish.conditions().stream()
                        .anyMatch(SaltwaterCondition.class::isInstance);
                // Location, group name and a saltwater mark are joined by spaces; habitatOf reads
                // the habitat from this text.
                String group = where + " " + fish.profile().group().name()
                        + (salt ? " saltwater" : "");
                entries.add(new FishGuide.Entry(kind,
                        FishGuide.habitatOf(group),
                        where.isEmpty() ? List.of() : List.of(where),
                        when(fish.conditions())));
            } catch (RuntimeException ignored) {
                // One broken entry must not cost the whole journal.
            }
        }
        return entries;
    }

    /**
     * False for fish bound to open water or to a medium other than water or lava.
     */
    private static boolean fishable(List<FishingCondition> conditions) {
        for (FishingCondition condition : conditions) {
            // && binds tighter than ||: this rejects a medium condition whose id ends in neither
            // water nor lava, or any open-water condition.
            if (condition instanceof FishingMediumCondition medium
                    && !(medium.getMediumId().endsWith(WATER)
                    || medium.getMediumId().endsWith(LAVA))
                    || condition instanceof OpenWaterCondition) {
                return false;
            }
        }
        return true;
    }

    /** The guide's words for a fish's time-of-day, weather and moon-phase conditions. */
    private static List<String> when(List<FishingCondition> conditions) {
        List<String> when = new ArrayList<>();
        for (FishingCondition condition : conditions) {
            String word = null;
            if (condition instanceof TimeOfDayCondition time) {
                word = FishGuide.hoursOf(tick -> time.getRanges().stream()
                        .anyMatch(range -> range.contains(tick)));
            } else if (condition instanceof WeatherCondition weather) {
                List<WeatherType> types = weather.getWeatherTypes();
                // Only one weather word is kept, with rain first, then storm, then clear.
                word = types.contains(WeatherType.RAIN) ? "rain"
                        : types.contains(WeatherType.STORM) ? "storm"
                        : types.contains(WeatherType.CLEAR) ? "clear" : null;
            } else if (condition instanceof MoonPhaseCondition moon) {
                word = FishGuide.moonOf(moon.getPhases());
            }
            // Duplicate words from several conditions appear only once.
            if (word != null && !when.contains(word)) {
                when.add(word);
            }
        }
        return when;
    }

    /**
     * Weight limits in pounds for every sized, non-generated fish: from the record low (or the
     * typical low) up to the larger of the record and typical highs.
     */
    private static Map<Item, FishTraits.Weights> read(
            @Nullable SendableDataMap<FishData> map) {
        if (map == null) {
            return Map.of();
        }
        Map<Item, FishTraits.Weights> read = new HashMap<>();
        map.data.forEach((id, fish) -> {
            if (id.getPath().startsWith(GENERATED) || fish.size().isEmpty()) {
                return;
            }
            Item item = kind(fish);
            if (item == null) {
                return;
            }
            SizeData size = fish.size().get();
            // A missing record low falls back to the typical low.
            double lo = size.recordLowCm().orElse(size.typicalLowCm());
            // The low weight is floored at 0.01 lb; a 5 cm fish weighs about 0.003 lb and becomes
            // 0.01.
            double min = Math.max(FishTraits.LIGHTEST, pounds(lo));
            double max = pounds(Math.max(size.recordHighCm(), size.typicalHighCm()));
            // Fish whose high weight does not exceed the low weight are left out, so every stored
            // range is non-empty.
            if (min > 0 && max > min) {
                read.put(item, new FishTraits.Weights(min, max));
            }
        });
        return Map.copyOf(read);
    }

    /** The fish item of this entry, or {@code null} when it is unbound. */
    @Nullable
    private static Item kind(FishData fish) {
        // An unbound holder has no item to return.
        return fish.fish().isBound() ? fish.fish().value() : null;
    }

    /**
     * 0.01 g times length cubed, in pounds: 50 cm gives 1250 g, about 2.76 lb.
     */
    public static double pounds(double centimetres) {
        return GRAMS_PER_CUBIC_CM * centimetres * centimetres * centimetres / GRAMS_PER_POUND;
    }

    /**
     * Line, hook, bobber and the bait stacks of a custom rod, as copies, in the order
     * {@link #rodWith} takes them.
     */
    public static List<ItemStack> rodTackle(ItemStack rod) {
        List<ItemStack> parts = new ArrayList<>();
        // Empty stacks hold the line, hook and bobber positions, so indexes 0 to 2 always mean
        // those parts and baits start at 3.
        parts.add(CustomRodManager.hasLine(rod) ? CustomRodManager.getLine(rod).copy() : ItemStack.EMPTY);
        parts.add(CustomRodManager.hasHook(rod) ? CustomRodManager.getHook(rod).copy() : ItemStack.EMPTY);
        parts.add(CustomRodManager.hasBobber(rod) ? CustomRodManager.getBobber(rod).copy() : ItemStack.EMPTY);
        for (ItemStack bait : TideItemData.BAIT_CONTENTS.getOrDefault(rod, new BaitContents()).items()) {
            parts.add(bait.copy());
        }
        return parts;
    }

    /** A new rod of the given item carrying the given tackle and baits. */
    public static ItemStack rodWith(Item rod, ItemStack line, ItemStack hook, ItemStack bobber,
                                    List<ItemStack> baits) {
        ItemStack rebuilt = new ItemStack(rod);
        CustomRodManager.setLine(rebuilt, line);
        CustomRodManager.setHook(rebuilt, hook);
        CustomRodManager.setBobber(rebuilt, bobber);
        TideItemData.BAIT_CONTENTS.set(rebuilt, new BaitContents(baits));
        return rebuilt;
    }

    public static double length(double pounds) {
        // Inverse of pounds(), rounded to 0.1 cm: 2.76 lb gives about 125 191 cm³, whose cube root
        // is about 50.01, so 50.0.
        double centimetres = Math.cbrt(pounds * GRAMS_PER_POUND / GRAMS_PER_CUBIC_CM);
        return Math.round(centimetres * 10) / 10.0;
    }
}
