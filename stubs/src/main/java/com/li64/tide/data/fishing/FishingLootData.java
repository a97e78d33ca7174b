// Stand-in for Tide's FishingLootData: only the members this mod calls.
package com.li64.tide.data.fishing;

import com.li64.tide.data.fishing.conditions.FishingCondition;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

// A loot table Tide may fish up, its weight and its conditions.
public record FishingLootData(ResourceKey<LootTable> lootTable, double weight, List<FishingCondition> conditions) {
    public FishingLootData {
        conditions = List.copyOf(conditions);
    }

    public double weight(FishingContext context) {
        return weight;
    }
}
