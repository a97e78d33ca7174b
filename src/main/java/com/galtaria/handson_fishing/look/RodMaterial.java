package com.galtaria.handson_fishing.look;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * The rod items that are styled, each with its model name and item id.
 */
public enum RodMaterial {

    /**
     * Lookups scan in declaration order and return the first match, so model names and item ids
     * must each be unique.
     */
    WOODEN("wooden", "minecraft", "fishing_rod"),
    IRON("iron", "aquaculture", "iron_fishing_rod"),
    GOLD("gold", "aquaculture", "gold_fishing_rod"),
    DIAMOND("diamond", "aquaculture", "diamond_fishing_rod"),
    NEPTUNIUM("neptunium", "aquaculture", "neptunium_fishing_rod");

    private final String modelName;
    private final Identifier item;

    RodMaterial(String modelName, String namespace, String path) {
        this.modelName = modelName;
        this.item = Identifier.fromNamespaceAndPath(namespace, path);
    }

    /** The material segment of the model names. */
    public String modelName() {
        return modelName;
    }

    public Identifier item() {
        return item;
    }

    /** Whether this rod carries tackle; the wooden rod has none. */
    public boolean hasTackle() {
        // Every material except WOODEN counts as having tackle, including any added later.
        return this != WOODEN;
    }

    /** Looks up a material by its model name, or {@code null} if none matches. */
    @Nullable
    public static RodMaterial byName(String modelName) {
        for (RodMaterial material : values()) {
            if (material.modelName.equals(modelName)) {
                return material;
            }
        }
        return null;
    }

    /** The item's material, or {@code null} for items that aren't one of these rods. */
    @Nullable
    public static RodMaterial of(Item item) {
        // This matches on the registry id, not on the Item instance held by each constant.
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        for (RodMaterial material : values()) {
            if (material.item.equals(id)) {
                return material;
            }
        }
        return null;
    }
}
