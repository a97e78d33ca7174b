/*
 * Gates every Aquaculture feature on one check: each method asks loaded() and, if the mod is
 * present, hands the call to AquaBridge; otherwise it returns a neutral answer (null, false, 0, -1
 * or an empty stack) or does nothing. Callers can therefore treat a missing Aquaculture as one
 * with no hooks, bait, weights or tackle, without checks of their own. The presence check is
 * worked out once, lazily, through a holder class.
 */
package com.galtaria.handson_fishing.compat;

import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.aquaculture.AquaBridge;
import com.galtaria.handson_fishing.rod.HookKind;

import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * What Aquaculture adds, reached only through {@link AquaBridge} so its classes are not
 * loaded when it is absent. Every entry point checks {@link #loaded()} first.
 */
public final class Aquaculture {

    /**
     * The id looked up in the mod list to decide whether Aquaculture is present.
     */
    public static final String MOD_ID = "aquaculture";

    private Aquaculture() {
    }

    /** Whether Aquaculture is loaded. */
    public static boolean loaded() {
        return Loaded.VALUE;
    }

    /**
     * Holder class: the JVM initialises it only on the first call to loaded(), so the mod list is
     * queried once, at first need, and the answer is kept in a static final field afterwards.
     */
    private static final class Loaded {
        static final boolean VALUE = ModList.get().isLoaded(MOD_ID);
    }

    public static void register(IEventBus modBus) {
        if (loaded()) {
            AquaBridge.register(modBus);
        }
    }

    @Nullable
    public static HookKind hook(ItemStack stack) {
        // Null when Aquaculture is absent; otherwise whatever the bridge reports for the stack.
        return loaded() ? AquaBridge.hook(stack) : null;
    }

    public static boolean lavaHook(ItemStack stack) {
        // The && short-circuits, so AquaBridge is never touched when the mod is absent; the same
        // holds for the other boolean checks here.
        return loaded() && AquaBridge.lavaHook(stack);
    }

    public static boolean isBait(ItemStack stack) {
        return loaded() && AquaBridge.isBait(stack);
    }

    /** The lure the bait adds; 0 without Aquaculture. */
    public static int baitLure(ItemStack bait) {
        return loaded() ? AquaBridge.baitLure(bait) : 0;
    }

    /** What a breaking bait plays. */
    @Nullable
    public static SoundEvent baitBreakSound() {
        return loaded() ? AquaBridge.baitBreakSound() : null;
    }

    @Nullable
    public static FishTraits.Weights weights(Item kind) {
        return loaded() ? AquaBridge.weights(kind) : null;
    }

    public static int fillets(Item kind) {
        return loaded() ? AquaBridge.fillets(kind) : 0;
    }

    public static boolean randomWeight() {
        return loaded() && AquaBridge.randomWeight();
    }

    public static ItemStack fillet(int count) {
        // Without Aquaculture this gives an empty stack whatever the count, so callers get nothing
        // rather than a zero-sized stack of some item.
        return loaded() ? AquaBridge.fillet(count) : ItemStack.EMPTY;
    }

    public static ItemStack fishBones(int count) {
        return loaded() ? AquaBridge.fishBones(count) : ItemStack.EMPTY;
    }

    /** -1 without Aquaculture. */
    public static int knife(ItemStack stack) {
        return loaded() ? AquaBridge.knife(stack) : -1;
    }

    @Nullable
    public static ToolMaterial neptunium() {
        return loaded() ? AquaBridge.neptunium() : null;
    }

    public static boolean isSchoolGoal(Goal goal) {
        return loaded() && AquaBridge.isSchoolGoal(goal);
    }

    /** The fish stack mounted on the entity, or null. */
    @Nullable
    public static ItemStack mountedFish(Entity entity) {
        return loaded() ? AquaBridge.mountedFish(entity) : null;
    }

    @Nullable
    public static ResourceKey<CreativeModeTab> tab() {
        return loaded() ? AquaBridge.tab() : null;
    }

    /** -1 without Aquaculture. */
    public static int tackleColor(Item item) {
        return loaded() ? AquaBridge.tackleColor(item) : -1;
    }

    /** What the rod wore under the old data. */
    @Nullable
    public static ItemContainerContents oldTackle(ItemStack rod) {
        return loaded() ? AquaBridge.oldTackle(rod) : null;
    }

    public static void dropOldTackle(ItemStack rod) {
        // Does nothing without Aquaculture, leaving the rod as it is.
        if (loaded()) {
            AquaBridge.dropOldTackle(rod);
        }
    }

    /** -1 without Aquaculture. */
    public static double fishWeight(ItemStack fish) {
        return loaded() ? AquaBridge.fishWeight(fish) : -1D;
    }

    public static void setRandomWeight(ItemStack fish, float weight, double max) {
        // Both weight setters silently do nothing without Aquaculture, so a caller cannot tell
        // from the call whether a weight was stored.
        if (loaded()) {
            AquaBridge.setRandomWeight(fish, weight, max);
        }
    }

    public static void setFishWeight(ItemStack fish, float weight) {
        if (loaded()) {
            AquaBridge.setFishWeight(fish, weight);
        }
    }
}
