// Stand-in for Minecraft's BlockState: a block together with the fluid it holds.
package net.minecraft.world.level.block.state;

import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final FluidState fluid;

    public BlockState(Block block, FluidState fluid) {
        this.block = block;
        this.fluid = fluid;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    public boolean isAir() {
        return block.isAir();
    }

    // Solid here means a full cube of collision.
    public boolean isSolid() {
        return block.isSolid();
    }

    public FluidState getFluidState() {
        return fluid;
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.isSolid() ? Shapes.block() : Shapes.empty();
    }

    public RenderShape getRenderShape() {
        return block.renderShape();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && other.block == block && other.fluid.equals(fluid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(block, fluid);
    }

    @Override
    public String toString() {
        // This prints the bare registry name, plus an amount for flowing liquid. Minecraft prints
        // Block{name} followed by the state's properties in brackets.
        String name = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        return fluid.isEmpty() || fluid.isSource() ? name : name + "[amount=" + fluid.getAmount() + "]";
    }
}
