package com.galtaria.handson_fishing.compat;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherBridge;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherRods;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherTackle;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherTooltips;
import com.galtaria.handson_fishing.rod.HookKind;
import com.galtaria.handson_fishing.rod.TackleTable;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyRecipeJsonsEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Bridge to Starcatcher.
 *
 * <p>Starcatcher classes are only reached through the {@code compat.starcatcher}
 * package, behind {@link #loaded()} and the guard. A failing call, such as a
 * {@link LinkageError} from a different Starcatcher release, turns the bridge off.
 */
public final class Starcatcher {

    public static final String MOD_ID = "starcatcher";

    /** Starcatcher's fish entity, used as a stand-in for its own fish. */
    private static final Identifier STAND_IN = Identifier.fromNamespaceAndPath(MOD_ID, "fish");
    /** Starcatcher's own fish. */
    private static final TagKey<Item> OWN_FISH = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath(MOD_ID, "starcaught_fishable_fish"));

    /**
     * Volatile so a failure caught on one thread turns the bridge off for every thread. It is only
     * ever set to true, so once off, the bridge stays off for the rest of the run.
     */
    private static volatile boolean broken;

    private Starcatcher() {}

    /** Holder so the mod check runs only the first time it is asked. */
    private static final class Loaded {

        /**
         * The JVM initializes this holder lazily on first access and exactly once, so the mod list
         * is queried on the first loaded() call and never again.
         */
        static final boolean VALUE = ModList.get().isLoaded(MOD_ID);
    }

    public static boolean loaded() {
        // Every Starcatcher call below checks this first, so the compat.starcatcher classes are
        // never loaded while Starcatcher is absent or the bridge is off.
        return Loaded.VALUE && !broken;
    }

    // ----------------------------------------------------------------------------
    // Fishing
    // ----------------------------------------------------------------------------

    public static void register(IEventBus modBus) {
        // Listeners are only added when the bridge is on at registration. A later failure leaves
        // them registered.
        if (!loaded()) {
            return;
        }
        modBus.addListener(StarcatcherRods::hideFromTabs);
        NeoForge.EVENT_BUS.addListener(StarcatcherRods::onPlayerTick);
        // Recipes it retires are left out before they load; one that does not read is kept.
        NeoForge.EVENT_BUS.addListener((ModifyRecipeJsonsEvent event) -> event.getRecipeJsons().entrySet().removeIf(
                json -> Recipe.CODEC.parse(JsonOps.INSTANCE, json.getValue()).result()
                        .filter(recipe -> retiredRecipe(json.getKey(), recipe)).isPresent()));
        // Tooltips are client-only.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            // LOW priority runs this after normal-priority tooltip listeners.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOW, StarcatcherTooltips::onTooltip);
        }
    }

    /** Whether the item is a Starcatcher rod. */
    public static boolean isRod(Item item) {
        return loaded() && guard(() -> StarcatcherBridge.isRod(item), false);
    }

    /** Starcatcher's rods, or nothing. */
    public static List<ItemStack> rods() {
        // The guard wraps the whole stream, so a failure part way through yields an empty list,
        // never a partial one. The result is unmodifiable.
        return loaded() ? guard(() -> StarcatcherBridge.rods().stream().map(ItemStack::new).toList(), List.of()) : List.of();
    }

    /** The tackle for this rod, or nothing. */
    public static List<ItemStack> rodTackle(ItemStack rod) {
        return loaded() ? guard(() -> StarcatcherBridge.tackle(rod), List.of()) : List.of();
    }

    /**
     * The rebuilt stack for a Starcatcher rod, with spare parts discarded.
     * Null for anything else.
     */
    public static @Nullable ItemStack replacement(ItemStack stack) {
        // The spare-part consumer ignores its input, so removed parts are dropped. rebuild runs
        // outside guard, so its exceptions reach the caller and do not turn the bridge off.
        return isRod(stack.getItem()) ? StarcatcherRods.rebuild(stack, spare -> {}) : null;
    }

    /** Whether Starcatcher's rod handling retires this recipe. */
    public static boolean retiredRecipe(Identifier id, Recipe<?> recipe) {
        return loaded() && guard(() -> StarcatcherRods.retiredRecipe(id, recipe), false);
    }

    /** Starcatcher's hook kind for the item, if any. */
    public static @Nullable HookKind hook(ItemStack stack) {
        // These tackle lookups also run outside guard. A failure here propagates and leaves the
        // bridge on.
        return loaded() ? StarcatcherTackle.hook(stack.getItem()) : null;
    }

    /** Starcatcher's tackle part for a hook name. */
    @Nullable
    public static TackleTable.Part hookPart(String name) {
        return loaded() ? StarcatcherTackle.hookPart(name) : null;
    }

    /** Starcatcher's tackle part for this bobber. */
    @Nullable
    public static TackleTable.Part bobberPart(ItemStack bobber) {
        return loaded() ? StarcatcherTackle.bobber(bobber.getItem()) : null;
    }

    /** Starcatcher's tackle part for this bait. */
    @Nullable
    public static TackleTable.Part baitPart(ItemStack bait) {
        return loaded() ? StarcatcherTackle.bait(bait.getItem()) : null;
    }

    /** The float kind for this bobber, or {@code otherwise}. */
    public static String floatKind(ItemStack bobber, String otherwise) {
        String kind = loaded() ? StarcatcherTackle.floatKind(bobber.getItem()) : null;
        // A null kind from Starcatcher falls back to the caller's value, as it does when the
        // bridge is off.
        return kind == null ? otherwise : kind;
    }

    /** The float color for this bobber, or {@code otherwise}. */
    public static int floatColor(ItemStack bobber, int otherwise) {
        return loaded() ? StarcatcherTackle.floatColor(bobber.getItem(), otherwise) : otherwise;
    }

    /** Starcatcher's catch pool for this cast. */
    public static CatchPool pool(Entity tackle, Player angler, ItemStack rod, ItemStack bait, Predicate<Item> takes) {
        return loaded()
                ? guard(() -> StarcatcherBridge.pool(tackle, angler, rod, bait, takes), CatchPool.NONE)
                : CatchPool.NONE;
    }

    /** Starcatcher's first catch for this cast, or empty. */
    public static ItemStack first(Entity tackle, Player angler, ItemStack rod, ItemStack bait) {
        return loaded() ? guard(() -> StarcatcherBridge.first(tackle, angler, rod, bait), ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Starcatcher's catch effects for the rod in hand; none without an angler. */
    public static CatchEffects effects(@Nullable Player angler, ItemStack rod) {
        // A null angler returns NONE without calling into Starcatcher.
        return loaded() && angler != null
                ? guard(() -> StarcatcherBridge.effects(angler, rod), CatchEffects.NONE)
                : CatchEffects.NONE;
    }

    /** A bucket counts as live bait while Starcatcher is loaded. */
    public static boolean liveBait(ItemStack stack) {
        // Any bucket counts, whatever its contents. Only the item is compared.
        return loaded() && stack.is(Items.BUCKET);
    }

    /** A wither skeleton skull counts as summoning bait while Starcatcher is loaded. */
    public static boolean summoningBait(ItemStack stack) {
        return loaded() && stack.is(Items.WITHER_SKELETON_SKULL);
    }

    /** Starcatcher's stack for an unknown catch, or empty. */
    public static ItemStack unknownCatch() {
        return loaded() ? guard(StarcatcherBridge::unknownCatch, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /**
     * Replaces a vanilla fish at the head of the loot with one picked from
     * Starcatcher's pool; the loot stays as it is when the pick is empty.
     */
    public static List<ItemStack> reroll(List<ItemStack> loot, Supplier<CatchPool> pool, RandomSource random) {
        // Only the first stack is considered, and only if it is cod, salmon, tropical fish or
        // pufferfish. The pool is built lazily here, and the guard covers both building it and
        // picking from it.
        if (loaded() && !loot.isEmpty() && vanillaFish(loot.get(0).getItem())) {
            ItemStack fish = guard(() -> pool.get().pick(random), ItemStack.EMPTY);
            if (fish.isEmpty()) {
                return loot;
            }
            // The caller's list is copied rather than changed, since it may be unmodifiable. For
            // example, [cod, string] becomes [picked, string].
            List<ItemStack> rolled = new ArrayList<>(loot);
            rolled.set(0, fish);
            return rolled;
        }
        return loot;
    }

    private static boolean vanillaFish(Item kind) {
        return kind == Items.COD || kind == Items.SALMON || kind == Items.TROPICAL_FISH || kind == Items.PUFFERFISH;
    }

    // ----------------------------------------------------------------------------
    // Fish
    // ----------------------------------------------------------------------------

    /** Starcatcher's weight range for this kind of fish, or null. */
    public static @Nullable FishTraits.Weights weights(Item kind) {
        return loaded() ? guard(() -> StarcatcherBridge.weights(kind), null) : null;
    }

    /** Starcatcher's journal source, or null. */
    public static @Nullable Object journalSource() {
        return loaded() ? guard(StarcatcherBridge::source, null) : null;
    }

    /** Starcatcher's journal entries, or empty. */
    public static List<FishGuide.Entry> journal() {
        return loaded() ? guard(StarcatcherBridge::journal, List.of()) : List.of();
    }

    /** Hands a landed catch to Starcatcher. */
    public static LandedCatch landed(ServerPlayer angler, ItemStack rod, ItemStack fish, Vec3 at, int ticks, boolean perfect, boolean first) {
        return loaded()
                ? guard(() -> StarcatcherBridge.landed(angler, rod, fish, at, ticks, perfect, first), LandedCatch.NONE)
                : LandedCatch.NONE;
    }

    /** Whether the fish carries Starcatcher's caught info. */
    public static boolean showsWeight(ItemStack fish) {
        return loaded() && guard(() -> StarcatcherBridge.hasCaughtInfo(fish), false);
    }

    /** Starcatcher's fish entity type, for Starcatcher's own fish. */
    public static Optional<EntityType<?>> standIn(Item kind) {
        // A one-item stack is made only to test the item against the tag.
        if (loaded() && new ItemStack(kind).is(OWN_FISH)) {
            // Empty if no entity type is registered under that id.
            return BuiltInRegistries.ENTITY_TYPE.getOptional(STAND_IN);
        }
        return Optional.empty();
    }

    /** The fish a stand-in wears in its chest slot, or empty. */
    public static ItemStack wornFish(Entity entity) {
        if (!isStandIn(entity)) {
            return ItemStack.EMPTY;
        }
        // isStandIn has already confirmed a LivingEntity, so this cast cannot fail.
        ItemStack worn = ((LivingEntity) entity).getItemBySlot(EquipmentSlot.CHEST);
        // A fresh one-item stack of the worn item, without the worn stack's count or components.
        return worn.isEmpty() ? ItemStack.EMPTY : new ItemStack(worn.getItem());
    }

    /** Puts the fish in a stand-in's chest slot. */
    public static void dress(Entity entity, Item kind) {
        if (isStandIn(entity)) {
            ((LivingEntity) entity).setItemSlot(EquipmentSlot.CHEST, new ItemStack(kind));
        }
    }

    public static boolean isStandIn(Entity entity) {
        // Matches by registry id, so only that exact entity type counts.
        return loaded()
                && entity instanceof LivingEntity
                && STAND_IN.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }

    /** Runs a call into Starcatcher; the first failure turns the bridge off. */
    private static <T> T guard(java.util.function.Supplier<T> call, T none) {
        try {
            // Only RuntimeException and LinkageError are caught. LinkageError covers missing
            // classes or methods from another Starcatcher release. Other errors propagate.
            return call.get();
        } catch (RuntimeException | LinkageError e) {
            // Only the first failure is logged. After it, loaded() is false and callers stop
            // reaching guard.
            if (!broken) {
                broken = true;
                HandsOnFishing.LOGGER.warn("Starcatcher compatibility is off: this version of Starcatcher is not the one it was made for", e);
            }
            // The same fallback the caller returns when the bridge is off.
            return none;
        }
    }
}
