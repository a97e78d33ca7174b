// Stand-in for net.minecraft.world.entity.ai.util.DefaultRandomPos: only the members this mod calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class DefaultRandomPos {
    private static final int TRIES = 10;

    private DefaultRandomPos() {
    }

    // A random spot within reach, on the far side of the mob from the given point, not inside a block.
    @Nullable
    public static Vec3 getPosAway(Mob mob, int horizontal, int vertical, Vec3 awayFrom) {
        Vec3 away = mob.position().subtract(awayFrom);
        RandomSource random = mob.getRandom();
        // Takes the first clear try; Minecraft's scores several tries by path cost and keeps the
        // best.
        for (int i = 0; i < TRIES; i++) {
            int dx = random.nextInt(2 * horizontal + 1) - horizontal;
            int dy = random.nextInt(2 * vertical + 1) - vertical;
            int dz = random.nextInt(2 * horizontal + 1) - horizontal;
            if (dx * away.x + dz * away.z < 0) continue;
            BlockPos at = BlockPos.containing(mob.getX() + dx, mob.getY() + dy, mob.getZ() + dz);
            if (!mob.level().getBlockState(at).getCollisionShape(mob.level(), at).isEmpty()) continue;
            return new Vec3(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        }
        return null;
    }
}
