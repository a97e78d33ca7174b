package com.galtaria.handson_fishing.life;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A startled fish's part: it darts away from the fright's source, slowing as the fright wears
 * off, and dives where there is water ahead and below.
 */
public final class Startle extends Goal {

  private static final double FAST = 0.42D;
  private static final double SLOW = 0.1D;
  private static final int CALM = 50;
  private static final float SPREAD = 50.0F;

  /** Startles the fish within {@code radius} of a point; a schooled fish scatters its whole
   * school. */
  public static void at(ServerLevel level, Vec3 source, double radius, int ticks, @Nullable AbstractFish exclude) {
    long until = level.getGameTime() + ticks;
    AABB area = new AABB(source, source).inflate(radius);
    List<AbstractFish> near = level.getEntitiesOfClass(AbstractFish.class, area,
        fish -> fish != exclude && FishMind.has(fish) && fish.distanceToSqr(source) <= radius * radius);
    for (AbstractFish fish : near) {
      School school = FishMind.of(fish).school;
      // A fish whose school has already dropped it is startled alone.
      if (school != null && school.has(fish)) {
        school.burst(source, until);
      } else {
        one(fish, source, until);
      }
    }
  }

  /** One fish's fright: skipped for a fish that is not free, already startled, or startled
   * within the last {@link #CALM} ticks. */
  static void one(AbstractFish fish, Vec3 source, long until) {
    FishMind mind = FishMind.of(fish);
    long now = fish.level().getGameTime();
    if (!FishMind.free(fish) || mind.startled(now)
        || (mind.lastStartle > 0L && now - mind.lastStartle < CALM)) {
      return;
    }
    // Up to 7 extra ticks, so members do not calm down together.
    mind.startledUntil = until + fish.getRandom().nextInt(8);
    mind.startledFrom = source;
    // Each fish veers up to 50° either side of straight away from the source, so a school fans
    // out.
    mind.startleTurn = (fish.getRandom().nextFloat() * 2.0F - 1.0F) * SPREAD;
    mind.lastStartle = now;
  }

  private final AbstractFish fish;
  private Vec3 away = Vec3.ZERO;
  private long from;
  private int bumps;

  Startle(AbstractFish fish) {
    this.fish = fish;
    this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
  }

  @Override
  public boolean canUse() {
    return FishMind.free(this.fish) && this.fish.isInWater() && FishMind.of(this.fish).startled(this.fish.level().getGameTime());
  }

  @Override
  public boolean canContinueToUse() {
    return this.canUse();
  }

  @Override
  public boolean requiresUpdateEveryTick() {
    return true;
  }

  @Override
  public void start() {
    FishMind mind = FishMind.of(this.fish);
    Vec3 off = this.fish.position().subtract(mind.startledFrom).multiply(1.0D, 0.0D, 1.0D);
    // A fish right above or below the source has no away direction; it picks one at random.
    float yaw = off.lengthSqr() < 1.0e-4D ? this.fish.getRandom().nextFloat() * 360.0F : Swim.yawOf(off);
    this.away = Swim.ahead(yaw + mind.startleTurn);
    this.from = this.fish.level().getGameTime();
    this.bumps = 0;
  }

  @Override
  public void tick() {
    FishMind mind = FishMind.of(this.fish);
    long now = this.fish.level().getGameTime();
    // Fraction of the fright used up. The max(1) guards a fright that ends at the tick it starts.
    float done = Mth.clamp((now - this.from) / (float) Math.max(1L, mind.startledUntil - this.from), 0.0F, 1.0F);
    // Eased by the square: halfway through, the speed is 0.42 - 0.08 = 0.34.
    double speed = Mth.lerp(done * done, FAST, SLOW);

    // Turn aside on hitting a wall, alternating sides, a few times at most.
    if (this.fish.horizontalCollision && this.bumps < 4) {
      this.bumps++;
      // Bumps 1 and 3 turn +80°, bumps 2 and 4 turn -80°.
      this.away = Swim.ahead(Swim.yawOf(this.away) + (this.bumps % 2 == 0 ? -80.0F : 80.0F));
    }
    // Dive while there is water ahead and below.
    double down = Swim.water(this.fish.level(), this.fish.position().add(this.away.scale(0.8D)).subtract(0.0D, 0.6D, 0.0D))
        ? -0.25D : 0.0D;
    // Normalised, so a dive changes direction but not speed.
    Vec3 way = this.away.add(0.0D, down, 0.0D).normalize().scale(speed);
    Swim.glide(this.fish, way, 40.0F);
  }

  @Override
  public void stop() {
    // Clears the tilt glide() left on the body.
    FishMind.tilt(this.fish, 0.0F);
  }
}
