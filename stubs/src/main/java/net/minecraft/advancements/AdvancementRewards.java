// Stand-in for net.minecraft.advancements.AdvancementRewards: only what this mod reads (the recipes unlocked).
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

public record AdvancementRewards(List<ResourceKey<Recipe<?>>> recipes) {
}
