package com.galtaria.handson_fishing.life;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.phys.Vec3;

/**
 * A follower's part: holds its spot in its own {@link School}. Each tick it moves with the
 * leader's last step plus a push toward its spot.
 *
 * <p>A follower that stops getting closer while far from its spot hands over to the
 * navigator and paths there instead.
 */
final class SchoolGoal extends Goal {

  /** The most push toward the spot per tick, on top of the leader's own step. */
  private static final double CATCH_UP = 0.22D;
  /** Inside this distance of its spot, a fish holds station and faces the leader's way. */
  private static final double THERE = 0.35D;
  /**
   * Ticks between tries to join a school; each wait is LOOK plus up to LOOK - 1 more.
   */
  private static final int LOOK = 30;
  /**
   * Ticks without getting closer, while far away, before the follower hands over to the navigator.
   */
  private static final int STUCK = 20;

  private final AbstractFish fish;
  private Vec3 leaderWas = Vec3.ZERO;
  private double best;
  private int stuck;

  SchoolGoal(AbstractFish fish) {
    this.fish = fish;
    this.setFlags(EnumSet.of(Goal.Flag.MOVE));
  }

  @Override
  public boolean canUse() {
    FishMind mind = FishMind.of(this.fish);
    long now = this.fish.level().getGameTime();
    if (!FishMind.free(this.fish) || mind.startled(now)) {
      return false;
    }
    if (mind.school == null && now >= mind.nextJoin) {
      // Join attempts are spread out: 30 to 59 ticks apart.
      mind.nextJoin = now + LOOK + this.fish.getRandom().nextInt(LOOK);
      School.join(this.fish);
    }
    return this.following(mind);
  }

  @Override
  public boolean canContinueToUse() {
    FishMind mind = FishMind.of(this.fish);
    return FishMind.free(this.fish) && !mind.startled(this.fish.level().getGameTime())
        && this.following(mind);
  }

  private boolean following(FishMind mind) {
    School school = mind.school;
    // keeps() prunes the school as a side effect. The leader fails here, so it never runs this
    // goal.
    return school != null && school.keeps(this.fish) && school.leader() != this.fish;
  }

  @Override
  public boolean requiresUpdateEveryTick() {
    return true;
  }

  @Override
  public void start() {
    School school = FishMind.of(this.fish).school;
    // Seeded so the first tick's leader step is only the leader's movement since start.
    this.leaderWas = school != null ? school.leader().position() : this.fish.position();
    this.best = Double.MAX_VALUE;
    this.stuck = 0;
  }

  /** The step where it can be swum: a climb that would put the top of the fish out of the
   * water holds depth instead. */
  private Vec3 inWater(Vec3 step) {
    Vec3 top = this.fish.position().add(step).add(0.0D, this.fish.getBbHeight(), 0.0D);
    return step.y > 0.0D && !Swim.water(this.fish.level(), top) ? new Vec3(step.x, 0.0D, step.z) : step;
  }

  @Override
  public void tick() {
    School school = FishMind.of(this.fish).school;
    if (school == null) {
      return;
    }
    AbstractFish leader = school.leader();
    Vec3 leaderWay = leader.position().subtract(this.leaderWas);
    this.leaderWas = leader.position();
    // A leader out of water gives nothing to follow; the follower stops still.
    if (!leader.isInWater()) {
      Swim.step(this.fish, Vec3.ZERO, 0.0F);
      return;
    }
    // 0.25 is 0.5 blocks squared in one tick.
    if (leaderWay.lengthSqr() > 0.25D) {
      // A jump this large is no swim: no wake to follow.
      leaderWay = Vec3.ZERO;
    }
    Vec3 place = school.place(this.fish);
    Vec3 off = place.subtract(this.fish.position());
    double distance = off.length();
    // The navigator takes over only if the fish is more than 3 blocks off and has gone over 20
    // ticks without gaining.
    if (distance > 3.0D && this.stuck > STUCK) {
      // Stuck far from the spot: let the navigator path there.
      if (this.fish.getNavigation().isDone()) {
        this.fish.getNavigation().moveTo(place.x, place.y, place.z, 1.6D);
      }
      // While pathing, only a gain of half a block counts as progress.
      if (distance < this.best - 0.5D) {
        this.best = distance;
        this.stuck = 0;
      }
      return;
    }
    if (distance < this.best - 0.05D) {
      this.best = distance;
      this.stuck = 0;
    } else {
      this.stuck++;
    }
    // Guards the division when the fish sits on its spot.
    Vec3 close = distance < 1.0e-4D ? Vec3.ZERO : off.scale(School.catchUp(distance, CATCH_UP) / distance);
    Vec3 step = this.inWater(leaderWay.add(close));
    // On station, the fish drifts a fifth of the gap and turns to the leader's heading at 8° per
    // tick.
    if (distance < THERE) {
      Swim.step(this.fish, this.inWater(leaderWay.add(off.scale(0.2D))), 0.0F);
      Swim.face(this.fish, leader.getYRot(), 8.0F);
      this.best = distance;
      this.stuck = 0;
    } else {
      // The turn rate grows with the gap: 1 block gives 6° and 2 gives 12°, up to 20° from about
      // 3.3 blocks.
      Swim.step(this.fish, step, Mth.clamp((float) distance * 6.0F, 6.0F, 20.0F));
    }
  }
}
