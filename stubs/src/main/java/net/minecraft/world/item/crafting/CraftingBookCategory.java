// Stand-in for Minecraft's CraftingBookCategory: the recipe book tab a crafting recipe shows under.
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    // The category a recipe file names in its "category" field; MISC when absent or unknown.
    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory category : values()) {
            if (category.name().toLowerCase(Locale.ROOT).equals(name)) {
                return category;
            }
        }
        return MISC;
    }
}
