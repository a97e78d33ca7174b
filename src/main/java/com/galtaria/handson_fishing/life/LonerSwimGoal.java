package com.galtaria.handson_fishing.life;

import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A fish swims where it pleases, on its own time. Where a floor lies within {@link #DEPTH}
 * blocks below the picked spot, the spot is lowered partway toward it.
 */
final class LonerSwimGoal extends RandomSwimmingGoal {

  private static final double SPEED = 0.7D;
  private static final int INTERVAL = 60;
  private static final int DEPTH = 8;

  LonerSwimGoal(AbstractFish fish) {
    super(fish, SPEED, INTERVAL);
  }

  @Nullable
  @Override
  protected Vec3 getPosition() {
    Vec3 target = BehaviorUtils.getRandomSwimmablePos(this.mob, 10, 7);
    if (target == null) {
      return null;
    }
    double floor = Swim.floor(this.mob.level(), target, DEPTH);
    // With no floor within reach, the picked spot stands as it is.
    if (Double.isNaN(floor)) {
      return target;
    }
    // Fish spread down to where the water runs out, but rarely press against the bottom.
    double low = floor + 0.4D;
    // Picks a height from the low mark up to halfway to the target. For example, a floor at 60 and
    // a target at 66 give 60.4 up to just under 63.2.
    double high = low + (target.y - low) * this.mob.getRandom().nextDouble() * 0.5D;
    // When the target lies below the low mark, both bounds fall under it and the clamp lifts the
    // spot to the low mark.
    return new Vec3(target.x, Math.max(low, Math.min(target.y, high)), target.z);
  }
}
