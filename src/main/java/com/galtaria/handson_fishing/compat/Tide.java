package com.galtaria.handson_fishing.compat;

import com.google.gson.JsonElement;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.tide.TideBridge;
import com.galtaria.handson_fishing.compat.tide.TideRods;
import com.galtaria.handson_fishing.compat.tide.TideTackle;
import com.galtaria.handson_fishing.compat.tide.TideTooltips;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.rod.HookKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyRecipeJsonsEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Everything hands-on-fishing knows about Tide.
 *
 * <p>Nothing here reaches toward Tide unless Tide is loaded, and calls into Tide go through
 * {@link #guard}, which on the first failure turns Tide off for the rest of the session and
 * logs why once.
 */
public final class Tide {

    public static final String MOD_ID = "tide";

    /** Read once, here, and nowhere else. */
    private static final class Loaded {
        /**
         * Holder class, so the mod list is read on first use of VALUE rather than when Tide itself
         * loads; class initialisation runs this exactly once, even across threads.
         */
        static final boolean VALUE = ModList.get().isLoaded(MOD_ID);
    }

    private Tide() {}

    /**
     * Set only by guard, and only ever from false to true, so once a call fails Tide stays off
     * until restart. Volatile so other threads see it promptly.
     */
    private static volatile boolean broken;

    /** Is Tide present and not yet turned off by a failed call? */
    public static boolean loaded() {
        return Loaded.VALUE && !broken;
    }

    /**
     * Whether {@code item} is a fishing rod — vanilla's, or one Tide knows as a rod. Checked
     * against Tide's presence only, not against whether it has been turned off.
     */
    public static boolean isRod(Item item) {
        // Checks presence only, so rods still count after a failed call. Without Tide even the
        // vanilla rod gives false.
        return Loaded.VALUE && (item == Items.FISHING_ROD || TideTackle.rod(item) != null);
    }

    /** Tide's own rods and the blank each stands in for, in the order TideTackle lists them. */
    public static Map<Identifier, RodMaterial> rods() {
        return TideTackle.rods();
    }

    /** The blank a held Tide rod stands in for, or {@code null}. */
    public static @Nullable RodMaterial rod(Item item) {
        return TideTackle.rod(item);
    }

    /** A stack of each of Tide's rods that is registered. */
    public static List<ItemStack> rodStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Identifier id : rods().keySet()) {
            // An id with no registered item reads as air, so rods of an absent Tide are skipped.
            Item item = BuiltInRegistries.ITEM.getValue(id);
            if (item != Items.AIR) stacks.add(new ItemStack(item));
        }
        return stacks;
    }

    /**
     * A Tide hook as a hook on this mod's rod, named by its item path; it adds no reaction of its
     * own (TideBridge reads its temperature and twilight off the rod). Null for anything else.
     */
    public static @Nullable HookKind hook(ItemStack stack) {
        return Loaded.VALUE && TideTackle.isHook(stack.getItem())
                ? new HookKind(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath(), 0.0, 0, 0, null)
                : null;
    }

    /**
     * The tackle hung on {@code rod}. Empty when it has none, or when Tide is not available.
     */
    public static List<ItemStack> rodTackle(ItemStack rod) {
        return loaded() ? guard(() -> TideBridge.rodTackle(rod), List.of()) : List.of();
    }

    /**
     * Registers the Tide listeners; does nothing when Tide is not loaded.
     */
    public static void register(IEventBus modBus) {
        if (!Loaded.VALUE) return;
        NeoForge.EVENT_BUS.addListener(TideRods::onJoin);
        NeoForge.EVENT_BUS.addListener(TideRods::onPlayerTick);
        // Low priority, so these tooltip lines come after the default ones.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, TideTooltips::onTooltip);
        NeoForge.EVENT_BUS.addListener((ModifyRecipeJsonsEvent event) -> dropRetiredRecipes(event.getRecipeJsons()));
    }

    /**
     * Tide's water pool at {@code at} for that rod and luck, limited to items {@code takes}
     * accepts. {@link CatchPool#NONE} when Tide is not there, or failed to answer.
     */
    public static CatchPool pool(ServerLevel level, Vec3 at, ItemStack rod, int luck,
            Predicate<Item> takes, RandomSource random, BooleanSupplier open) {
        return pool(level, at, rod, luck, takes, random, "water", open);
    }

    /**
     * Tide's lava pool for {@code rod}, limited to items {@code takes} accepts; never open.
     * {@link CatchPool#NONE} when Tide is not there, or failed to answer.
     */
    public static CatchPool lavaPool(ServerLevel level, Vec3 at, ItemStack rod, int luck,
            Predicate<Item> takes, RandomSource random) {
        // Lava and void pools are built with an open check that is always false.
        return pool(level, at, rod, luck, takes, random, "lava", () -> false);
    }

    /**
     * Tide's void pool for {@code rod}, limited to items {@code takes} accepts; never open.
     * {@link CatchPool#NONE} when Tide is not there, or failed to answer.
     */
    public static CatchPool voidPool(ServerLevel level, Vec3 at, ItemStack rod, int luck,
            Predicate<Item> takes, RandomSource random) {
        return pool(level, at, rod, luck, takes, random, "void", () -> false);
    }

    private static CatchPool pool(ServerLevel level, Vec3 at, ItemStack rod, int luck,
            Predicate<Item> takes, RandomSource random, String medium, BooleanSupplier open) {
        return loaded()
                ? guard(() -> TideBridge.pool(level, at, rod, luck, takes, random, medium, open),
                        CatchPool.NONE)
                : CatchPool.NONE;
    }

    /** What a player fishes in. */
    public enum Medium {
        WATER,
        LAVA,
        /** Passed to Tide as "void". */
        AIR
    }

    /**
     * Everything Tide brings to one pull — see {@link TideExtras}.
     *
     * <p>{@code medium} is what you are fishing in: water, lava, or the void.
     */
    public static TideExtras first(ServerLevel level, Vec3 at, ItemStack rod, ItemStack bait, int luck,
            Medium medium, java.util.function.BooleanSupplier open, RandomSource random,
            java.util.function.Function<ResourceKey<LootTable>, List<ItemStack>> table) {
        if (!loaded()) return TideExtras.NONE;
        // No default branch, so adding a Medium constant will not compile until it gets a name
        // here. The strings must match the ones pool passes on.
        String name = switch (medium) {
            case WATER -> "water";
            case LAVA -> "lava";
            case AIR -> "void";
        };
        return guard(() -> TideBridge.first(level, at, rod, bait, luck, name, open, random, table),
                TideExtras.NONE);
    }

    /** Tell Tide the angler fished in {@code lava} or in the {@code air}. */
    public static void fished(net.minecraft.server.level.ServerPlayer angler, boolean lava, boolean air) {
        // Water fishing is never reported, and no call is made when both flags are false.
        if (!loaded() || (!lava && !air)) return;
        // The Supplier must return something, hence the null.
        guard(() -> {
            TideBridge.fished(angler, lava, air);
            return null;
        }, null);
    }

    /**
     * Swap the first stack of {@code loot} for a pick from Tide's pool, if it is a vanilla fish.
     *
     * <p>Any other catch, or an empty pick, comes back untouched.
     */
    public static List<ItemStack> reroll(List<ItemStack> loot, Supplier<CatchPool> pool, RandomSource random) {
        // Only the first stack is checked and swapped; the other stacks pass through as they are.
        if (!loaded() || loot.isEmpty() || !vanillaFish(loot.get(0).getItem())) return loot;
        // The pool is built only here, after the fish check, and inside guard, so a supplier that
        // throws also turns Tide off.
        ItemStack fish = guard(() -> pool.get().pick(random), ItemStack.EMPTY);
        if (fish.isEmpty()) return loot;
        // The result is a copy: the caller's list is never changed, and an unmodifiable loot list
        // still works.
        List<ItemStack> rolled = new ArrayList<>(loot);
        rolled.set(0, fish);
        return rolled;
    }

    /** Tide's weights for {@code kind}, or null when Tide is not available. */
    @Nullable
    public static FishTraits.Weights weights(Item kind) {
        return loaded() ? guard(() -> TideBridge.weights(kind), null) : null;
    }

    /**
     * Tide's journal source, or null when Tide is not available.
     */
    @Nullable
    public static Object journalSource() {
        return loaded() ? guard(TideBridge::source, null) : null;
    }

    /**
     * Tide's entries in the journal. Empty when Tide is absent or failed to answer.
     */
    public static List<com.galtaria.handson_fishing.angler.FishGuide.Entry> journal() {
        return loaded() ? guard(TideBridge::journal, List.of()) : List.of();
    }

    /** Call when an angler reels something in, so Tide can record it. */
    public static void landed(net.minecraft.server.level.ServerPlayer angler, ItemStack fish) {
        if (!loaded()) return;
        guard(() -> {
            TideBridge.landed(angler, fish);
            return null;
        }, null);
    }

    /**
     * Drop the recipes of Tide's retired rods and hooks from {@code recipes}.
     */
    public static void dropRetiredRecipes(Map<Identifier, JsonElement> recipes) {
        if (!Loaded.VALUE) return;
        int dropped = TideTackle.dropRecipes(recipes);
        // Only the count is logged, at debug level.
        HandsOnFishing.LOGGER.debug("Left out {} recipes of Tide's retired rods and hooks", dropped);
    }

    /** The vanilla fish items. */
    public static boolean vanillaFish(Item kind) {
        // Only these four count, so a reroll never replaces a modded fish.
        return kind == Items.COD
                || kind == Items.SALMON
                || kind == Items.TROPICAL_FISH
                || kind == Items.PUFFERFISH;
    }

    /** Does {@code entity} belong to Tide? */
    public static boolean isTideEntity(Entity entity) {
        // Uses loaded(), so once Tide is turned off no entity counts as Tide's.
        return loaded() && MOD_ID.equals(
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace());
    }

    /**
     * Run a call into Tide, or get {@code none} — and turn Tide off if the call failed.
     *
     * <p>The catch is broad because a mismatched Tide does not fail in one way: a removed method is
     * a {@code NoSuchMethodError}, a changed class an {@code IncompatibleClassChangeError}, a missing
     * class a {@code NoClassDefFoundError}, all of them {@code LinkageError}s. Each gets the same
     * safe answer rather than a crash.
     */
    private static <T> T guard(java.util.function.Supplier<T> call, T none) {
        try {
            // Catches RuntimeException and LinkageError only; any other Error still propagates.
            // Any runtime exception, not just a version mismatch, turns Tide off.
            return call.get();
        } catch (RuntimeException | LinkageError mismatch) {
            // Only the first failure is logged; later ones quietly return none.
            if (!broken) {
                broken = true;
                HandsOnFishing.LOGGER.warn(
                        "Tide compatibility is off: this version of Tide is not the one it was made for",
                        mismatch);
            }
            // Callers get this fallback, such as an empty list, NONE or null, and must handle it
            // like Tide being absent.
            return none;
        }
    }
}
