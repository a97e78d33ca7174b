package com.galtaria.handson_fishing.client.rod;

import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.tackle.AnglerLink;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side rod motion: timed crank turns of the reel and a one-shot swing push.
 */
public final class SceneMotion {
  /** Crank turns for one wind. */
  private static final float WIND_TURNS = 3F;

  /**
   * Seconds one wind takes.
   */
  private static final float WIND_TIME = 1F;

  /** Crank turns for one flick. */
  private static final float FLICK_TURNS = 1F;

  private static final float FLICK_TIME = 0.4F;

  /** Crank turns for one unwind, backwards. */
  private static final float UNWIND_TURNS = -2F;

  private static final float UNWIND_TIME = 0.45F;

  /** When the current turn started. */
  private static long startNanos;

  /**
   * Length of the running turn in seconds; zero or below means no turn is running.
   */
  private static float seconds;
  /**
   * Total crank rotation of the running turn, negative for backwards.
   */
  private static float degrees;

  // Pending swing push, spent by takeSwing.
  private static float swing;

  /** Swing push given when a rod is taken out. */
  private static final float TAKE_OUT = 10F;

  /** Main-hand item of the previous tick. */
  private static Item lastHeld;

  private SceneMotion() {}

  /** Pushes a swing when the player switches to a rod. */
  public static void onTick(ClientTickEvent.Post event) {
    var player = Minecraft.getInstance().player;

    if (player == null) {
      return;
    }

    var held = player.getMainHandItem().getItem();

    // A rod switched to from another item, but not while a line is out.
    if (held != lastHeld && held instanceof RodItem && !AnglerLink.fishing(player)) {
      swing(TAKE_OUT);
    }

    // Updated every tick, so the push fires only on the tick the item changes.
    lastHeld = held;
  }

  public static void wind() {
    // Three turns give 1080 degrees over one second.
    start(WIND_TIME, 360F * WIND_TURNS);
  }

  public static void unwind() {
    start(UNWIND_TIME, 360F * UNWIND_TURNS);
  }

  public static void flick() {
    start(FLICK_TIME, 360F * FLICK_TURNS);
  }

  /** Raises the pending swing push to at least the given value. */
  public static void swing(float push) {
    // Taking the larger value rather than adding means several pushes before the next take don't
    // stack.
    swing = Math.max(swing, push);
  }

  private static void start(float time, float total) {
    // A new turn restarts from angle zero, cutting off any turn still running.
    startNanos = System.nanoTime();
    seconds = time;
    degrees = total;
  }

  /** This frame's crank. Only the viewer's own rod, or one with no holder, cranks. */
  static float crankFor(@Nullable LivingEntity holder) {
    // Other holders get NaN, the same as a settled turn.
    return holder == null || holder == Minecraft.getInstance().player ? crankDegrees() : Float.NaN;
  }

  /** The reel's crank angle this frame, {@link Float#NaN} once the turn has settled. */
  public static float crankDegrees() {
    // No turn running.
    if (seconds <= 0F) {
      return Float.NaN;
    }

    // Fraction of the turn done: 0.5 seconds into a 1 second wind gives 0.5.
    var t = (System.nanoTime() - startNanos) / 1e9F / seconds;

    if (t >= 1F) {
      // Clearing the time makes later calls return NaN at the first check.
      seconds = 0F;
      return Float.NaN;
    }

    // Quadratic ease-out, so the crank slows to rest rather than stopping dead.
    var left = 1F - t;

    // At t 0.5, left is 0.5, so a wind is at 1080 times 0.75, or 810 degrees.
    return degrees * (1F - left * left);
  }

  /** Returns the pending swing push and clears it. */
  static float takeSwing() {
    var push = swing;

    // Cleared on read, so each push is used only once.
    swing = 0F;

    return push;
  }
}
