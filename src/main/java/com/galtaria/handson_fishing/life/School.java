package com.galtaria.handson_fishing.life;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A found school of like-minded fish: the fish carry their school in {@link FishMind}. The
 * first member leads; the rest hold spots around it. School size is scaled by fish size.
 *
 * <p>Followers take their spots in the circle by their rank in the member list.
 */
public final class School {

  /** Within this of a free fish of the right kind, a fish joins in. */
  private static final double JOIN = 8.0D;
  /** Beyond this from the leader, a follower drops out. */
  private static final double STRAY = 14.0D;
  /** The golden angle in radians: spaces followers around the leader by rank. */
  private static final double GOLDEN = 2.39996D;

  /** The member kind, pinned at formation. */
  private final Object kind;
  private final Level level;
  /** The most members: eight for small fish, five otherwise. */
  private final int most;
  private final List<AbstractFish> members = new ArrayList<>();

  private School(AbstractFish leader) {
    // A member whose kind no longer matches this fails in() and is dropped.
    this.kind = FishMind.of(leader).kind;
    this.level = leader.level();
    // The cap is fixed by the leader's size when the school forms: 8 below 0.4 wide, 5 otherwise.
    this.most = FishMind.of(leader).size < 0.4F ? 8 : 5;
    this.members.add(leader);
  }

  public AbstractFish leader() {
    return this.members.get(0);
  }

  /** A defensive copy: the member list mutates under the goals' feet every tick. */
  public List<AbstractFish> members() {
    return List.copyOf(this.members);
  }

  public int size() {
    return this.members.size();
  }

  public boolean has(AbstractFish fish) {
    return this.members.contains(fish);
  }

  /** Called from {@link SchoolGoal}: a free fish joins the nearest school of its kind that has
   * room, or else starts one led by the nearest unschooled fish of its kind. */
  static void join(AbstractFish fish) {
    FishMind mind = FishMind.of(fish);
    if (mind.school != null) {
      return;
    }
    AABB around = fish.getBoundingBox().inflate(JOIN);
    List<AbstractFish> near = fish.level().getEntitiesOfClass(AbstractFish.class, around,
        other -> other != fish && FishMind.has(other) && FishMind.kind(other) == mind.kind
            && FishMind.free(other));
    // Nearest first, so a fish joins or starts the closest school it can.
    near.sort(Comparator.comparingDouble(fish::distanceToSqr));
    // First choice: an existing school with room.
    for (AbstractFish other : near) {
      School school = FishMind.of(other).school;
      if (school != null && school.size() < school.most) {
        school.add(fish);
        return;
      }
    }
    // Second choice: the nearest unschooled fish becomes a leader, and this fish is its first
    // follower. With no fish near, nothing changes.
    for (AbstractFish other : near) {
      if (FishMind.of(other).school == null) {
        School school = new School(other);
        FishMind.of(other).school = school;
        school.add(fish);
        return;
      }
    }
  }

  /** Removes a fish; a school left with a single member breaks up. */
  void leave(AbstractFish fish) {
    // Removing index 0 makes the next member the leader.
    this.members.remove(fish);
    if (this.members.isEmpty()) {
      return;
    }
    if (this.members.size() < 2) {
      this.members.forEach(member -> FishMind.of(member).school = null);
      this.members.clear();
    }
  }

  private void add(AbstractFish fish) {
    this.members.add(fish);
    FishMind.of(fish).school = this;
  }

  /** Drops strays and killed schools; whether this fish is still an intact, nearby member. */
  boolean keeps(AbstractFish fish) {
    // An empty school has been broken up by another member's check; only this fish's link is left
    // to clear.
    if (this.members.isEmpty()) {
      FishMind.of(fish).school = null;
      return false;
    }
    AbstractFish leader = this.leader();
    // When the leader is gone, the next intact member leads. Distance is not checked this tick,
    // since the new leader's position is only known after removal.
    if (!this.in(leader)) {
      this.members.remove(0);
      this.members.removeIf(member -> !this.in(member));
    } else {
      // STRAY is compared squared: 14 blocks is 196.
      this.members.removeIf(member -> member != leader
          && (!this.in(member) || member.distanceToSqr(leader) > STRAY * STRAY));
    }
    // One member is no school; unlink everyone.
    if (this.members.size() < 2) {
      this.members.forEach(member -> FishMind.of(member).school = null);
      this.members.clear();
      FishMind.of(fish).school = null;
      return false;
    }
    // This fish was pruned as a stray while others stay.
    if (!this.members.contains(fish)) {
      FishMind.of(fish).school = null;
      return false;
    }
    return true;
  }

  private boolean in(AbstractFish member) {
    return !member.isRemoved() && FishMind.kind(member) == this.kind && FishMind.free(member)
        && member.level() == this.level;
  }

  /** The point in the school circle for a follower, kept on swimmable water. */
  Vec3 place(AbstractFish follower) {
    AbstractFish leader = this.leader();
    // A fish ranked 0 (the leader) or not found (-1) takes rank 1's spot.
    int index = Math.max(1, this.members.indexOf(follower));
    double spacing = Math.max(0.7D, leader.getBbWidth() * 1.6D);
    // Each rank turns a further ~137.5°, so spots do not line up. For example, with spacing 0.8,
    // rank 1 reaches 0.88 and rank 4 reaches 1.2.
    double turn = index * GOLDEN;
    double reach = spacing * (0.7D + 0.4D * Math.sqrt(index));
    double side = Math.sin(turn) * reach;
    // The whole circle is squashed front to back and shifted 0.4 spacing behind the leader.
    double back = Math.cos(turn) * reach * 0.8D - spacing * 0.4D;
    // Ranks cycle through below, level and above, 0.3 spacing apart.
    double layer = (index % 3 - 1) * spacing * 0.3D;
    Vec3 heading = Swim.ahead(leader.getYRot());
    Vec3 right = new Vec3(-heading.z, 0.0D, heading.x);
    Vec3 offset = heading.scale(back).add(right.scale(side)).add(0.0D, layer, 0.0D);
    Vec3 anchor = leader.position().add(0.0D, follower.getBbHeight() * 0.5D, 0.0D);
    // Pull the spot in toward the leader until it lies in water; failing that, the leader's
    // own position.
    for (double taper = 1.0D; taper > 0.2D; taper -= 0.4D) {
      Vec3 spot = anchor.add(offset.scale(taper));
      if (Swim.water(leader.level(), spot)) {
        return spot.subtract(0.0D, follower.getBbHeight() * 0.5D, 0.0D);
      }
    }
    return leader.position();
  }

  /** A fright scatters the whole school together: each member runs from the same source. */
  void burst(Vec3 source, long until) {
    // Members already startled or still calming are skipped by one().
    for (AbstractFish member : this.members) {
      Startle.one(member, source, until);
    }
  }

  /** Where the school is: its members' centroid. */
  Vec3 middle() {
    Vec3 total = Vec3.ZERO;
    for (AbstractFish member : this.members) {
      total = total.add(member.position());
    }
    return total.scale(1.0D / this.members.size());
  }

  /** The member nearest a point. */
  @Nullable
  AbstractFish nearest(Vec3 point) {
    // Null only for an empty school.
    return this.members.stream().min(Comparator.comparingDouble(member -> member.distanceToSqr(point)))
        .orElse(null);
  }

  /** The follower's push toward its spot: growing with the gap, capped at {@code cap}. */
  static double catchUp(double gap, double cap) {
    // A gap of 1 gives 0.09 and a gap of 3 gives 0.21. Gaps beyond about 3.17 hit the cap.
    return Mth.clamp(0.03D + 0.06D * gap, 0.0D, cap);
  }
}
