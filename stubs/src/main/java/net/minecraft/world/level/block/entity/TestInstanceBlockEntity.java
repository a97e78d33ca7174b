// Stand-in for Minecraft's TestInstanceBlockEntity: the block that marks where a game test stands.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class TestInstanceBlockEntity {
    private final BlockPos pos;

    public TestInstanceBlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    // The stand-in runner builds no barriers around a test, so there are none to take away.
    public void removeBarriers() {
    }
}
