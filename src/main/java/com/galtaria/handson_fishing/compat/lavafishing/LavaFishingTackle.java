package com.galtaria.handson_fishing.compat.lavafishing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.TackleTable;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Lava Fishing's rods and hooks: which blank each retired rod stands in for, the part each hook
 * contributes, and the removal of the retired rods' recipes.
 */
public final class LavaFishingTackle {
    public static final String NS = "lavafishing";

    // Retired rod to the blank that stands in for it.
    private static final Map<String, RodMaterial> RODS = rods(
            "obsidian_fishing_rod", RodMaterial.IRON,   // -> our Iron blank
            "netherite_fishing_rod", RodMaterial.DIAMOND); // -> our Diamond blank

    /**
     * Map.of fails at class load on a duplicate name and has no fixed iteration order.
     */
    private static final Map<String, TackleTable.Part> HOOKS = Map.of(
            "obsidian", TackleTable.Part.NONE,
            // A catch doubles.
            "double_obsidian", new TackleTable.Part(Map.of(), List.of(TackleTable.DOUBLE)),
            // Glowstone for luck, quartz for sensitivity, soul sand for the bite.
            "glowstone", part(Stat.LUCK, 1, Stat.STEALTH, -1),
            "quartz", part(Stat.SENSITIVITY, 1, Stat.STEALTH, 1, Stat.CAST, -1),
            "soul_sand", part(Stat.SENSITIVITY, 1, Stat.BITE, -1),
            // The obsidian hook with a note.
            "obsidian_note", new TackleTable.Part(Map.of(), List.of(TackleTable.NOTE)));

    // The hook names in sorted order.
    public static final List<String> HOOK_MODELS = List.copyOf(HOOKS.keySet().stream().sorted().toList());

    /** Lava Fishing's own rods and the blank each stands in for. */
    public static Map<Identifier, RodMaterial> rods() {
        var rods = new LinkedHashMap<Identifier, RodMaterial>();
        RODS.forEach((path, material) -> rods.put(Identifier.fromNamespaceAndPath(NS, path), material));
        return rods;
    }

    /** The part a Lava Fishing hook contributes, or {@code null} if it is not one of ours. */
    public static @Nullable TackleTable.Part hookPart(String name) { return HOOKS.get(name); }

    /**
     * Removes every recipe whose result is one of Lava Fishing's rods, found by the item each
     * recipe makes; returns how many were removed.
     */
    public static int dropRecipes(Map<Identifier, JsonElement> recipes) {
        Map<Identifier, RodMaterial> retired = rods();
        int dropped = 0;
        // Removal goes through the values iterator, which drops the whole entry. Removing from the
        // map inside the loop would throw ConcurrentModificationException, and the map must allow
        // removal.
        for (Iterator<JsonElement> it = recipes.values().iterator(); it.hasNext(); ) {
            Identifier result = result(it.next());
            if (result != null && retired.containsKey(result)) { it.remove(); dropped++; }
        }
        return dropped;
    }

    /**
     * Returns null for anything it cannot read, and such a recipe is kept. If an object has both
     * "id" and "item", "id" wins, and a malformed id gives null from tryParse.
     */
    public static @Nullable Identifier result(JsonElement json) {
        // The output is "result": either an id, or an object holding it as "id" or "item".
        if (!json.isJsonObject() || !json.getAsJsonObject().has("result")) return null;
        JsonElement result = json.getAsJsonObject().get("result");
        String id = null;
        if (result.isJsonPrimitive()) id = result.getAsString();
        else if (result.isJsonObject()) {
            JsonObject object = result.getAsJsonObject();
            String key = object.has("id") ? "id" : "item";
            if (object.has(key) && object.get(key).isJsonPrimitive()) id = object.get(key).getAsString();
        }
        return id == null ? null : Identifier.tryParse(id);
    }

    /**
     * Pairs alternate stat and amount, so part(Stat.LUCK, 1, Stat.STEALTH, -1) gives {LUCK=1,
     * STEALTH=-1}. An odd count or a wrong type throws while the class initialises, and a repeated
     * stat keeps the last amount.
     */
    private static TackleTable.Part part(Object... pairs) {
        var map = new EnumMap<Stat, Integer>(Stat.class);
        for (int i = 0; i < pairs.length; i += 2) map.put((Stat) pairs[i], (Integer) pairs[i + 1]);
        return new TackleTable.Part(Collections.unmodifiableMap(map), List.of());
    }

    /**
     * Pairs alternate name and blank, and insertion order is kept so rods() lists them the same
     * way.
     */
    private static Map<String, RodMaterial> rods(Object... pairs) {
        var map = new LinkedHashMap<String, RodMaterial>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], (RodMaterial) pairs[i + 1]);
        return map;
    }

    private LavaFishingTackle() {}
}
