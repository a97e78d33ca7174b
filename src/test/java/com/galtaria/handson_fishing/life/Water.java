/*
 * Fills every block of the inclusive box between the two corners with water in the overworld, one
 * setBlockAndUpdate per block. Either corner may be the lower one.
 */
package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/** Water poured into the overworld for the fish-life tests: a box from one corner to the other. */
final class Water {
    private Water() {
    }

    static void pour(BlockPos from, BlockPos to) {
        for (BlockPos at : BlockPos.betweenClosed(from, to)) {
            Host.server().overworld().setBlockAndUpdate(at, Blocks.WATER.defaultBlockState());
        }
    }
}
