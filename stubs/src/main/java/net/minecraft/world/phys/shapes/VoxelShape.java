// Stand-in for net.minecraft.world.phys.shapes.VoxelShape: a block's shape as boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        // The same unmodifiable list on every call, where Minecraft builds a fresh mutable list
        // each time.
        return boxes;
    }

    // The highest coordinate along an axis; -infinity for an empty shape.
    public double max(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB box : boxes) {
            max = Math.max(max, switch (axis) {
                case X -> box.maxX;
                case Y -> box.maxY;
                case Z -> box.maxZ;
            });
        }
        return max;
    }
}
