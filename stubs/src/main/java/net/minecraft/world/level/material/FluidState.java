// Stand-in for Minecraft's FluidState: a fluid with its amount (1..8, a source is 8) and the height and flow that follow.
package net.minecraft.world.level.material;

import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class FluidState {
    public static final int FULL = 8;

    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = type == Fluids.EMPTY ? 0 : Math.max(1, Math.min(FULL, amount));
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean isSource() {
        return type.isSource();
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.wrapAsHolder(type).is(tag);
    }

    // The liquid's height as a share of its block: a source (8) fills 8/9.
    public float getOwnHeight() {
        return amount / 9.0F;
    }

    // The unit direction the liquid runs in: toward lower neighbours of the same liquid and open sides.
    public Vec3 getFlow(BlockGetter level, BlockPos pos) {
        // The flow here is always level. Minecraft's flowing liquids also add a strong downward
        // part when falling.
        if (isEmpty()) return Vec3.ZERO;
        float own = getOwnHeight();
        double x = 0, z = 0;
        int[][] sides = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] side : sides) {
            BlockPos at = pos.offset(side[0], 0, side[1]);
            FluidState there = level.getFluidState(at);
            float drop;
            if (!there.isEmpty() && there.type.isSame(type)) {
                drop = own - there.getOwnHeight();
            } else if (there.isEmpty() && !level.getBlockState(at).isSolid()) {
                drop = own;
            } else {
                continue;
            }
            x += side[0] * drop;
            z += side[1] * drop;
        }
        Vec3 flow = new Vec3(x, 0, z);
        return flow.lengthSqr() < 1.0E-9 ? Vec3.ZERO : flow.normalize();
    }

    // The block this fluid state stands as when poured into the world; no fluid is air.
    public BlockState createLegacyBlock() {
        Block block = type.block();
        return isEmpty() ? block.defaultBlockState() : new BlockState(block, this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState other && other.type == type && other.amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.FLUID.getKey(type) + (isSource() || isEmpty() ? "" : "[amount=" + amount + "]");
    }
}
