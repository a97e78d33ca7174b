// Stand-in for Minecraft's RecipeDisplay: how a recipe is shown, here its result slot.
package net.minecraft.world.item.crafting.display;

/**
 * A record with only a result here; in Minecraft RecipeDisplay is an interface that also gives a
 * crafting station.
 */
public record RecipeDisplay(SlotDisplay result) {
}
