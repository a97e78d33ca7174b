// Stand-in for Minecraft's Fluid: a kind of liquid (or none), still or flowing, and the block it pours as.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;

public class Fluid {
    private final Supplier<Block> block;
    private final boolean source;
    private FluidState defaultState;

    public Fluid(Supplier<Block> block, boolean source) {
        this.block = block;
        this.source = source;
    }

    public FluidState defaultFluidState() {
        if (defaultState == null) defaultState = new FluidState(this, this == Fluids.EMPTY ? 0 : FluidState.FULL);
        return defaultState;
    }

    public boolean isSource() {
        return source;
    }

    // Still and flowing water are the same liquid.
    public boolean isSame(Fluid other) {
        return other.block.get() == block.get();
    }

    Block block() {
        return block.get();
    }
}
