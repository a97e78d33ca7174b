// Stand-in for Minecraft's PlacementInfo: the ingredients a recipe places in the grid.
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
    public PlacementInfo {
        ingredients = List.copyOf(ingredients);
    }
}
