// Stand-in for Minecraft's ClipContext: a segment to trace through the blocks, and which blocks and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    /**
     * The entity is never passed on as a collision context, so shapes never depend on it.
     * Minecraft builds one from the entity, or an empty one.
     */
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return state.getCollisionShape(level, pos);
    }

    public boolean canHit(FluidState state) {
        return fluid.canPick(state);
    }

    // Every stand-in block's outline, collision and visual shape is the same full cube or nothing.
    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER;

        public boolean canPick(FluidState state) {
            if (state.isEmpty()) return false;
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> true;
                case WATER -> state.is(FluidTags.WATER);
            };
        }
    }
}
