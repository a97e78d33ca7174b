/*
 * Keeps two fixed tables keyed by item path in the "tide" namespace: retired rods mapped to a rod
 * material, and hooks mapped to a temperature shift and a day-night swap. Every lookup first turns
 * the item into its registry path. An item of any other namespace gets an empty path, which
 * neither table holds, so it reads as no rod, no hook, a zero shift and no swap. dropRecipes walks
 * a recipe map and deletes each entry whose result id falls in either table.
 */
package com.galtaria.handson_fishing.compat.tide;

import com.google.gson.JsonElement;
import com.galtaria.handson_fishing.compat.lavafishing.LavaFishingTackle;
import com.galtaria.handson_fishing.look.RodMaterial;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Tide's rods and hooks, by item path: which blank each retired rod stands in for, how a hook
 * shifts the temperature or the time of day it fishes at, and the removal of the retired rods'
 * and hooks' recipes. Ids only, so it loads no Tide class.
 */
public final class TideTackle {
    /**
     * Every id here is built with or checked against this namespace; items of any other namespace
     * never match.
     */
    private static final String NS = "tide";

    /** A Tide hook: the temperature it adds to the water's, and whether it swaps day and night. */
    private record Hook(float temperatureShift, boolean twilight) {
        /**
         * Fallback for a lookup that misses: no shift and no swap.
         */
        static final Hook PLAIN = new Hook(0.0F, false);
    }

    /**
     * Retired rod to the blank that stands in for it, in the order the rods are listed. The
     * netherite rod becomes a diamond blank, as Lava Fishing's does.
     */
    private static final Map<String, RodMaterial> RODS = rods(
            "stone_fishing_rod", RodMaterial.WOODEN,
            "iron_fishing_rod", RodMaterial.IRON,
            "golden_fishing_rod", RodMaterial.GOLD,
            "crystal_fishing_rod", RodMaterial.IRON,
            "diamond_fishing_rod", RodMaterial.DIAMOND,
            "netherite_fishing_rod", RodMaterial.DIAMOND,
            "midas_fishing_rod", RodMaterial.GOLD);

    /**
     * Map.of fails at class load on a duplicate name. A shift of 0.5 lifts a water of 0.8 to the
     * clamp of 1.0 (see TideBridge.context).
     */
    private static final Map<String, Hook> HOOKS = Map.of(
            "fishing_hook", Hook.PLAIN,
            "iron_fishing_hook", Hook.PLAIN,
            "lavaproof_fishing_hook", Hook.PLAIN,
            "void_fishing_hook", Hook.PLAIN,
            "warm_fishing_hook", new Hook(0.5F, false),
            "cold_fishing_hook", new Hook(-0.5F, false),
            "twilight_fishing_hook", new Hook(0.0F, true));

    private TideTackle() {}

    /** Tide's retired rods by id and the blank each stands in for, in the order they are listed. */
    public static Map<Identifier, RodMaterial> rods() {
        // Builds a fresh LinkedHashMap on each call, so callers get the listed order and can
        // change their copy without touching RODS.
        var rods = new LinkedHashMap<Identifier, RodMaterial>();
        // For example, "iron_fishing_rod" becomes tide:iron_fishing_rod, mapped to IRON.
        RODS.forEach((path, material) -> rods.put(Identifier.fromNamespaceAndPath(NS, path), material));
        return rods;
    }

    /** The blank a Tide rod stands in for, or {@code null} if the item is not one of Tide's rods. */
    public static @Nullable RodMaterial rod(Item item) {
        // The empty path given for a foreign item misses RODS, so the answer is null.
        return RODS.get(path(item));
    }

    /** Whether the item is one of Tide's retired hooks. */
    public static boolean isHook(Item item) {
        return HOOKS.containsKey(path(item));
    }

    /** What the hook adds to the temperature Tide fishes at; 0 for anything but a warming or cooling hook. */
    public static float temperatureShift(Item hook) {
        // A miss falls back to PLAIN and gives 0. The warm hook gives 0.5 and the cold hook -0.5.
        return HOOKS.getOrDefault(path(hook), Hook.PLAIN).temperatureShift();
    }

    /** Whether the hook fishes as if day were night and night were day. */
    public static boolean twilight(Item hook) {
        // A miss falls back to PLAIN, so only the twilight hook answers true.
        return HOOKS.getOrDefault(path(hook), Hook.PLAIN).twilight();
    }

    /**
     * Removes every recipe whose result is one of Tide's retired rods or hooks, found by the item
     * each recipe makes; returns how many were removed.
     */
    public static int dropRecipes(Map<Identifier, JsonElement> recipes) {
        int dropped = 0;
        // Removal goes through the values iterator, so the map must allow removal.
        for (Iterator<JsonElement> it = recipes.values().iterator(); it.hasNext(); ) {
            // Read as Lava Fishing's rods are: the id a recipe makes, or null for one it cannot read.
            Identifier result = LavaFishingTackle.result(it.next());
            // Namespace and path must both match, so a recipe making minecraft:iron_fishing_rod
            // survives. A null result, from a recipe that could not be read, is kept.
            if (result != null && NS.equals(result.getNamespace())
                    && (RODS.containsKey(result.getPath()) || HOOKS.containsKey(result.getPath()))) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the map inside the loop raises on the usual map types.
                it.remove();
                dropped++;
            }
        }
        return dropped;
    }

    /** The item's registry path if it is a Tide item, otherwise an empty string. */
    private static String path(Item item) {
        // If the registry answers null, the check below falls through to the empty path.
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        return id != null && NS.equals(id.getNamespace()) ? id.getPath() : "";
    }

    /** Pairs alternate name and blank; insertion order is kept. */
    private static Map<String, RodMaterial> rods(Object... pairs) {
        var map = new LinkedHashMap<String, RodMaterial>();
        // Reads the arguments two at a time: even indexes are names, odd indexes are materials. An
        // odd count or a wrong type throws inside the static initializer, so the class fails to
        // load.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], (RodMaterial) pairs[i + 1]);
        return map;
    }
}
