// Stand-in for Minecraft's SeededContainerLoot component: a loot table a container fills from, with its seed.
package net.minecraft.world.item.component;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public record SeededContainerLoot(ResourceKey<LootTable> lootTable, long seed) {
}
