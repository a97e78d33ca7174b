// Stand-in for Tide's SaltwaterCondition: only the members this mod calls.
package com.li64.tide.data.fishing.conditions.types;

import com.li64.tide.data.fishing.FishingContext;
import com.li64.tide.data.fishing.conditions.FishingCondition;

import net.minecraft.tags.BiomeTags;

// Bites only in salt water: water whose biome is an ocean.
public class SaltwaterCondition implements FishingCondition {
    @Override
    public boolean test(FishingContext context) {
        return context.biome().is(BiomeTags.IS_OCEAN);
    }
}
