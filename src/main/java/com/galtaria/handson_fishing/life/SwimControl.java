package com.galtaria.handson_fishing.life;

import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.animal.fish.AbstractFish;

/**
 * The swim: a fish move control that turns at a size-dependent rate, slows while turning,
 * and pushes its speed in beats.
 */
public final class SwimControl extends MoveControl {

  /** The per-tick turn for the smallest fish. */
  private static final float TURN_SMALL = 18.0F;
  /** The per-tick turn for the biggest fish. */
  private static final float TURN_BIG = 7.0F;
  /** The speed factor when the target lies 120 degrees or more off the heading. */
  private static final float TURNING_SPEED = 0.35F;
  /** Base beat in ticks. */
  private static final int BEAT = 22;
  /** Extra beat ticks per unit of size: bigger fish stroke slower. */
  private static final int BEAT_GROWS = 10;
  /** Fraction of the beat spent pushing; the rest glides. */
  private static final float PUSH_SHARE = 0.35F;
  /** Speed factor while pushing. */
  private static final float PUSH = 1.45F;
  /** Speed factor while gliding. */
  private static final float GLIDE = 0.75F;

  private final AbstractFish fish;
  private final float turn;
  private final int beat;
  /** Per-fish beat offset, so a school never strokes in unison. */
  private final int offset;

  SwimControl(AbstractFish fish) {
    super(fish);
    this.fish = fish;
    float size = Swim.size(fish);
    // Size 0.6 turns 18° per tick and size 2.0 or more turns 7°. For example, size 1.0 gives about
    // 14.9°.
    this.turn = Mth.clamp(Mth.lerp((size - 0.6F) / 1.4F, TURN_SMALL, TURN_BIG), TURN_BIG, TURN_SMALL);
    // Size 1.0 gives a 32-tick beat: ticks 0 to 11 push (under 11.2), and the other 20 glide.
    this.beat = BEAT + Math.round(BEAT_GROWS * size);
    // Spread over the whole beat, 0 to beat - 1.
    this.offset = fish.getRandom().nextInt(beat);
  }

  /**
   * Replaces the fish's own move control, a class nested in {@link AbstractFish}, with this
   * one. Does nothing if already replaced, by this control or any other.
   */
  static void put(AbstractFish fish) {
    MoveControl control = fish.getMoveControl();
    // Only the control nested in AbstractFish is replaced; a control set by anything else is left
    // alone.
    if (!(control instanceof SwimControl) && control.getClass().getEnclosingClass() == AbstractFish.class) {
      fish.moveControl = new SwimControl(fish);
    }
  }

  @Override
  public void tick() {
    if (this.fish.isEyeInFluid(FluidTags.WATER)) {
      // A small upward nudge of 0.005 per tick whenever the eyes are under water, moving or not.
      this.fish.setDeltaMovement(this.fish.getDeltaMovement().add(0.0D, 5.0E-3D, 0.0D));
    }
    if (this.operation == MoveControl.Operation.MOVE_TO && !this.fish.getNavigation().isDone()) {
      double dx = this.wantedX - this.fish.getX();
      double dy = this.wantedY - this.fish.getY();
      double dz = this.wantedZ - this.fish.getZ();
      float off = 0.0F;
      if (dx != 0.0D || dz != 0.0D) {
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        // How far, in degrees (0 to 180), the target lies off the current heading, measured before
        // turning.
        off = Math.abs(Mth.wrapDegrees(yaw - this.fish.getYRot()));
        this.fish.setYRot(this.rotlerp(this.fish.getYRot(), yaw, this.turn));
        this.fish.yBodyRot = this.fish.getYRot();
      }
      // The further the target lies off the heading, the slower the fish swims.
      float turning = Mth.lerp(Math.min(off, 120.0F) / 120.0F, 1.0F, TURNING_SPEED);
      // The speed eases toward the wanted speed, which rises and falls with the beat.
      float wanted = (float) (this.speedModifier * this.fish.getAttributeValue(Attributes.MOVEMENT_SPEED))
          * turning * beat();
      // Closes an eighth of the gap to the wanted speed each tick, so beats swell and fade instead
      // of jumping.
      this.fish.setSpeed(Mth.lerp(0.125F, this.fish.getSpeed(), wanted));
      if (dy != 0.0D) {
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The vertical push scales with the sine of the climb angle, a tenth of the speed when
        // straight up.
        this.fish.setDeltaMovement(this.fish.getDeltaMovement().add(0.0D, this.fish.getSpeed() * (dy / distance) * 0.1D, 0.0D));
      }
    } else {
      this.fish.setSpeed(0.0F);
    }
  }

  /** The beat's thrust multiplier this tick: {@link #PUSH} for the first
   * {@link #PUSH_SHARE} of the beat, {@link #GLIDE} for the rest. */
  private float beat() {
    int at = Math.floorMod(this.fish.tickCount + this.offset, this.beat);
    return at < this.beat * PUSH_SHARE ? PUSH : GLIDE;
  }
}
