// Stand-in for net.minecraft.world.entity.ai.behavior.BehaviorUtils: only the members this mod calls.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class BehaviorUtils {
    private static final int TRIES = 10;

    private BehaviorUtils() {
    }

    // A random water spot within reach of the mob, or null when none of a few tries finds water.
    @Nullable
    public static Vec3 getRandomSwimmablePos(Mob mob, int horizontal, int vertical) {
        RandomSource random = mob.getRandom();
        // This stub only checks whether each random spot holds water; Minecraft's picks its spots
        // through its own path-finding random position search.
        for (int i = 0; i < TRIES; i++) {
            BlockPos at = BlockPos.containing(mob.getX() + random.nextInt(2 * horizontal + 1) - horizontal,
                    mob.getY() + random.nextInt(2 * vertical + 1) - vertical,
                    mob.getZ() + random.nextInt(2 * horizontal + 1) - horizontal);
            if (mob.level().getFluidState(at).is(FluidTags.WATER)) {
                return new Vec3(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            }
        }
        return null;
    }
}
