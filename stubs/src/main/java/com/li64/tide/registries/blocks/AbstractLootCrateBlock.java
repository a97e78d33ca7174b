// Stand-in for Tide's AbstractLootCrateBlock: only the members this mod calls.
package com.li64.tide.registries.blocks;

import net.minecraft.world.level.block.Block;

// The fishing crates: solid blocks that hold loot.
public abstract class AbstractLootCrateBlock extends Block {
    protected AbstractLootCrateBlock() {
        super(false, true, null);
    }
}
