// Stand-in for Minecraft's CraftingRecipe: a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<CraftingRecipe> getType() {
        return RecipeType.CRAFTING;
    }

    // What stays in each grid slot after crafting; items here have no crafting remainder.
    default NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot comes back empty, unlike Minecraft, which leaves each item's crafting
        // remainder in its slot, such as an empty bucket.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }
}
