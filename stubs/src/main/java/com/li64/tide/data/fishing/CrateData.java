// Stand-in for Tide's CrateData: only the members this mod calls.
package com.li64.tide.data.fishing;

import com.li64.tide.data.fishing.conditions.FishingCondition;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

// A crate Tide may fish up: the block it comes as, the loot it holds, its weight and conditions.
public record CrateData(BlockProvider blockProvider, Optional<ResourceKey<LootTable>> lootTable, double weight,
        List<FishingCondition> conditions) {
    public CrateData {
        conditions = List.copyOf(conditions);
    }

    public double weight(FishingContext context) {
        return weight;
    }

    @FunctionalInterface
    public interface BlockProvider {
        BlockState getState(RandomSource random, BlockPos pos);
    }
}
