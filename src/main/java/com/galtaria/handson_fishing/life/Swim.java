package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.tackle.WaterSurface;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The fish goals' swim vocabulary: setting a step, turning, and water-aware answers to "can a
 * fish be here". Nothing here knows why a fish swims.
 */
final class Swim {

  private Swim() {
  }

  /** Takes the step: stops the navigator, sets the motion, and turns toward it. */
  static void step(WaterAnimal fish, Vec3 way, float turn) {
    // Stopped so a running path does not steer over the motion set here.
    fish.getNavigation().stop();
    fish.setDeltaMovement(way);
    // A nearly vertical step has no meaningful yaw, so the heading is kept.
    if (way.horizontalDistanceSqr() > 1.0e-5D) {
      face(fish, yawOf(way), turn);
    }
  }

  /** {@link #step}, and tilts the body to the step's pitch ({@link FishMind#tilt}). */
  static void glide(WaterAnimal fish, Vec3 way, float turn) {
    step(fish, way, turn);
    if (way.lengthSqr() > 1.0e-6D) {
      FishMind.tilt(fish, pitchOf(way));
    }
  }

  /** The body pitch of a step, in degrees. */
  static float pitchOf(Vec3 way) {
    // The 0.035 floor keeps a straight-up or straight-down step from giving a full 90°.
    return (float) -(Mth.atan2(way.y, Math.max(way.horizontalDistance(), 0.035D)) * Mth.RAD_TO_DEG);
  }

  /** Turns the whole body toward a yaw. */
  static void face(WaterAnimal fish, float to, float speed) {
    float yaw = Mth.approachDegrees(fish.getYRot(), to, speed);
    fish.setYRot(yaw);
    fish.setYBodyRot(yaw);
    fish.setYHeadRot(yaw);
  }

  /** Horizontal yaw of a direction, in the engine's convention ({@code (-sin, cos)} faces it). */
  static float yawOf(Vec3 way) {
    // Inverse of ahead(): ahead(0) is (0, 0, 1), and yawOf gives 0 back.
    return (float) (Mth.atan2(way.z, way.x) * Mth.RAD_TO_DEG) - 90.0F;
  }

  /** Horizontal unit vector a yaw faces. */
  static Vec3 ahead(float yaw) {
    float radians = yaw * Mth.DEG_TO_RAD;
    return new Vec3(-Mth.sin(radians), 0.0D, Mth.cos(radians));
  }

  /** The body size relative to a cod's width, clamped. */
  static float size(WaterAnimal fish) {
    // A cod-wide 0.5 gives 1.0, while 0.2 wide clamps up to 0.6.
    return Mth.clamp(fish.getBbWidth() / Roles.COD_WIDTH, 0.6F, 2.5F);
  }

  /** The body's heading point at mid-height: where the mouth is, within its own length. */
  static Vec3 mouth(WaterAnimal fish) {
    return fish.position().add(ahead(fish.getYRot()).scale(fish.getBbWidth() * 0.5D))
        .add(0.0D, fish.getBbHeight() * 0.5D, 0.0D);
  }

  static boolean water(Level level, Vec3 point) {
    return level.getFluidState(BlockPos.containing(point)).is(FluidTags.WATER);
  }

  /**
   * The water surface height above a point, looking up at most {@code reach} blocks, or
   * {@code NaN} when the point is not in water, the water ends under something solid, or no
   * surface is found within reach.
   */
  static double surface(Level level, Vec3 point, int reach) {
    BlockPos.MutableBlockPos at = BlockPos.containing(point).mutable();
    if (!level.getFluidState(at).is(FluidTags.WATER)) {
      return Double.NaN;
    }
    // Checks up to reach + 1 blocks above the start.
    for (int up = 0; up <= reach; up++) {
      BlockPos above = at.above();
      if (!level.getFluidState(above).is(FluidTags.WATER)) {
        // Open air above the top water block gives the surface. A solid cap, such as ice, gives
        // NaN.
        return open(level, above) ? WaterSurface.at(level, point.x, at.getY() + 0.5D, point.z)
            : Double.NaN;
      }
      at.move(Direction.UP);
    }
    return Double.NaN;
  }

  /** Neither water nor anything to collide with. */
  static boolean open(Level level, BlockPos spot) {
    return !level.getFluidState(spot).is(FluidTags.WATER)
        && level.getBlockState(spot).getCollisionShape(level, spot).isEmpty();
  }

  /**
   * The y of the water column's bottom below {@code maybe}, scanning at most {@code reach}
   * blocks down, or {@code NaN} when the water ends first, the water rests on nothing solid,
   * or no bottom is found within reach.
   */
  static double floor(Level level, Vec3 maybe, int reach) {
    BlockPos.MutableBlockPos at = BlockPos.containing(maybe).mutable();
    for (int down = 0; down <= reach; down++) {
      if (!level.getFluidState(at).is(FluidTags.WATER)) {
        return Double.NaN;
      }
      BlockPos below = at.below();
      if (!level.getFluidState(below).is(FluidTags.WATER)) {
        BlockState bed = level.getBlockState(below);
        // Returns the lowest water block's y, which is the top face of the bed. A bed with no
        // collision, such as a plant, counts as no floor.
        return bed.getCollisionShape(level, below).isEmpty() ? Double.NaN : at.getY();
      }
      at.move(Direction.DOWN);
    }
    return Double.NaN;
  }

  /** The block half a block below a position. */
  static BlockState bed(Level level, Vec3 maybe) {
    // Half a block down, so a position resting on a block's top face reads the block it rests on.
    return level.getBlockState(BlockPos.containing(maybe.x, maybe.y - 0.5D, maybe.z));
  }
}
