package com.galtaria.handson_fishing.compat;

import com.google.gson.JsonElement;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.compat.lavafishing.LavaFishingTackle;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.rod.TackleTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyRecipeJsonsEvent;

import org.jetbrains.annotations.Nullable;

/** The one gate to Lava Fishing (optional): its Obsidian and Netherite rods as blanks and its hooks. */
public final class LavaFishing {
    public static final String MOD_ID = "lavafishing";

    /**
     * Holder class: the mod list is read once, the first time VALUE is touched, and not when
     * LavaFishing itself is loaded.
     */
    private static final class Loaded { static final boolean VALUE = ModList.get().isLoaded(MOD_ID); }

    public static boolean loaded() { return Loaded.VALUE; }

    /**
     * Returns a new map on each call, in the order the rods are listed in LavaFishingTackle.
     */
    public static Map<Identifier, RodMaterial> rods() { return LavaFishingTackle.rods(); }

    /** The blank a held Lava Fishing rod stands in for. */
    public static @Nullable RodMaterial rod(Item item) { return rods().get(BuiltInRegistries.ITEM.getKey(item)); }

    /** A stack of each of its rods that is registered. */
    public static List<ItemStack> rodStacks() {
        var stacks = new ArrayList<ItemStack>();
        for (Identifier id : rods().keySet()) {
            // An id with no registered item comes back as air, so rods that are not registered are
            // skipped.
            var item = BuiltInRegistries.ITEM.getValue(id);
            if (item != Items.AIR) stacks.add(new ItemStack(item));
        }
        return stacks;
    }

    public static @Nullable TackleTable.Part hookPart(String name) { return LavaFishingTackle.hookPart(name); }

    public static void register() {
        // Without the mod no listener is added, so recipes are left untouched.
        if (!loaded()) return;
        // Drop the retired Obsidian and Netherite rod recipes so neither is craftable.
        NeoForge.EVENT_BUS.addListener((ModifyRecipeJsonsEvent event) -> dropRetiredRecipes(event.getRecipeJsons()));
    }

    private static void dropRetiredRecipes(Map<Identifier, JsonElement> recipes) {
        if (!Loaded.VALUE) return;
        int dropped = LavaFishingTackle.dropRecipes(recipes);
        HandsOnFishing.LOGGER.debug("Left out {} recipes of Lava Fishing's retired rods", dropped);
    }

    private LavaFishing() {}
}
