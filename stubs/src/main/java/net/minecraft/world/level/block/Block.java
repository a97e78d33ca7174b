// Stand-in for Minecraft's Block: a kind of block with its default state, whether it is a full solid cube and the liquid it holds.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import org.jetbrains.annotations.Nullable;

public class Block implements ItemLike {
    private final boolean air;
    private final boolean solid;
    @Nullable
    private final Fluid liquid;
    private BlockState defaultState;

    // A liquid block (water, lava) holds its fluid's source by default and has no collision.
    public Block(boolean air, boolean solid, @Nullable Fluid liquid) {
        this.air = air;
        this.solid = solid;
        this.liquid = liquid;
    }

    public BlockState defaultBlockState() {
        if (defaultState == null) {
            defaultState = new BlockState(this, liquid == null ? Fluids.EMPTY.defaultFluidState() : liquid.defaultFluidState());
        }
        return defaultState;
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public boolean isAir() {
        return air;
    }

    public boolean isSolid() {
        return solid;
    }

    public RenderShape renderShape() {
        return air || liquid != null ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
