package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galtaria.handson_fishing.client.tackle.TackleView;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.Catch;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * The off hand reaching for and taking the caught fish off the hook while the bobber is lifted,
 * drawn in first person in place of vanilla's off hand.
 */
@EventBusSubscriber(modid = "handson_fishing", value = Dist.CLIENT)
public final class Unhook {
  /** Progress at which the hand reaches the fish. */
  static final float REACH = 0.38F;

  /** Progress at which the fish is taken and the hand starts to stow. */
  static final float POP = 0.56F;

  private static final float GRIP_Y = 0.69F;
  private static final float GRIP_X = 0.375F;
  /**
   * Shoulder height in arm space; the shoulder is the pivot when aiming the arm.
   */
  private static final float SHOULDER_Y = 0.0F;

  // Downward tug of the hand while holding the fish.
  private static final float TUG = 0.04F;

  // Start and stow offsets from the resting fist, in view directions.
  private static final Vector3f FROM = new Vector3f(0.05F, -0.45F, 0.05F);
  private static final Vector3f AWAY = new Vector3f(0F, -0.55F, 0.12F);

  /** How long a screen sample stays valid. */
  private static final long FRESH_NANOS = 150_000_000L;

  // The fish and the off-hand grip in NDC, with when each was last seen.
  private static float fishX;
  private static float fishY;
  private static long fishSeen;

  private static float gripX;
  private static float gripY;
  private static long gripSeen;

  /** The last world point from heldAt, reused during the shadow pass. */
  private static @Nullable Vec3 held;

  /** Where the hand took the fish, fixed once the pop point is reached. */
  private static @Nullable Vector3f tookAt;

  // The bobber that last popped, so a pop is reported once.
  private static int poppedId = -1;

  private Unhook() {}

  /** Linear 0 to 1 over the lift, or -1 when the bobber is not being lifted. */
  public static float progress(TackleEntity bobber, float partialTick) {
    // Only the lift state counts. Any other state returns -1, which callers treat as no lift.
    if (bobber.state() != TackleState.LIFT) {
      return -1F;
    }

    var view = TackleView.of(bobber);
    // Counts ticks after the lift ticks and the hang. Before then it is negative, so progress
    // stays below zero.
    var elapsed = view.liftAge() + partialTick - Catch.liftTicks(bobber.pole()) - bobber.hang();
    // Spread over 24 ticks: 12 ticks in gives 0.5, and from 24 on it stays at 1.
    return Math.min(1F, elapsed / 24F);
  }

  /** Whether the angler is the viewer themselves, in first person with the HUD shown. */
  static boolean ownHand(Player angler) {
    var mc = Minecraft.getInstance();

    if (angler != mc.player || !mc.options.getCameraType().isFirstPerson() || mc.gui.hud.isHidden()) {
      return false;
    }

    return true;
  }

  /** Records the fish's screen point. */
  static void fishAt(Matrix4f toView, Vec3 local) {
    // Skipped during the shadow pass.
    if (Hanging.shadowPass()) {
      return;
    }

    // Local to view with the given matrix, then to clip space with the level projection.
    var clip = FrameMatrices.level().transform(toView.transform(new Vector4f((float) local.x, (float) local.y, (float) local.z, 1F)));

    // Only points in front of the camera count. Otherwise the previous sample and its time are
    // kept.
    if (clip.w > 0.0001F) {
      fishX = clip.x / clip.w;
      fishY = clip.y / clip.w;
      fishSeen = System.nanoTime();
    }
  }

  /**
   * The world point of the off hand's grip, from its last screen sample.
   *
   * @param distance distance from the camera along the sight line through the grip
   */
  static @Nullable Vec3 heldAt(double distance) {
    // The shadow pass reuses the last point.
    if (Hanging.shadowPass()) {
      return held;
    }

    // Cleared first, so a stale or failed lookup also leaves the shadow pass with null.
    held = null;

    // A grip sample older than 150 ms is not used.
    if (System.nanoTime() - gripSeen > FRESH_NANOS) {
      return null;
    }

    var view = onSightLine(gripX, gripY, (float) distance, FrameMatrices.level());

    if (view == null) {
      return null;
    }

    // View space back to world space.
    var camera = Minecraft.getInstance().gameRenderer.mainCamera();
    // The rotated view offset is relative to the camera, so the camera position is added.
    var world = RodTips.viewToWorld(camera).transform(view);

    held = camera.position().add(world.x, world.y, world.z);
    return held;
  }

  /** Whether the bobber reached the pop point for the first time. */
  public static boolean pops(TackleEntity bobber, float progress) {
    // Reports once per bobber id; the same id never pops again, but a new bobber can.
    if (progress < POP || poppedId == bobber.getId()) {
      return false;
    }

    poppedId = bobber.getId();
    return true;
  }

  @SubscribeEvent
  public static void onRenderHand(RenderHandEvent event) {
    var mc = Minecraft.getInstance();
    var player = mc.player;
    var bobber = AnglerLink.of(player);

    // Only the viewer's own off hand, while a bobber is out.
    if (event.getHand() == InteractionHand.OFF_HAND && player != null && bobber != null && ownHand(player)) {
      var u = progress(bobber, event.getPartialTick());

      if (u < 0F) {
        // Not lifting: forget where the fish was taken.
        tookAt = null;

        return;
      }

      // Cancelled before the shader check, so vanilla's off hand stays hidden in every pass while
      // lifting.
      event.setCanceled(true);

      // Nothing extra in Iris's translucent hand pass.
      if (ShaderHands.translucentPass()) {
        return;
      }

      var side = player.getMainArm().getOpposite();

      drawArm(event.getPoseStack(), event.getSubmitNodeCollector(), event.getPackedLight(), player, side, u);
    } else if (mc.player != null && !AnglerLink.fishing(mc.player)) {
      tookAt = null;
    }
  }

  private static void drawArm(PoseStack pose, SubmitNodeCollector collector, int light, AbstractClientPlayer player, HumanoidArm side, float u) {
    // Mirrors x: 1 for the right arm, -1 for the left.
    var dir = side == HumanoidArm.RIGHT ? 1F : -1F;

    // The arm's rest pose, and the grip and shoulder points in arm space.
    var rest = armRest(dir);
    var grip = new Vector3f(-dir * GRIP_X, GRIP_Y, 0F);

    var shoulder = new Vector3f(-dir * GRIP_X, SHOULDER_Y, 0F);

    // From arm space to view space and back.
    var outer = ViewSpace.toView(pose.last().pose(), false);
    // Inverse of outer, taking view-space points and directions into arm space.
    var toLocal = new Matrix4f(outer).invert();
    var fistRest = rest.transformPosition(new Vector3f(grip));
    var shoulderRest = rest.transformPosition(new Vector3f(shoulder));

    // The fish is placed at this distance from the camera, so it is reachable at the fist's own
    // depth.
    var depth = outer.transformPosition(new Vector3f(fistRest)).length();

    // The fish in arm space, if seen recently.
    var fish = (System.nanoTime() - fishSeen < FRESH_NANOS) ? onSightLine(fishX, fishY, depth, FrameMatrices.hand()) : null;

    if (fish != null) {
      fish = toLocal.transformPosition(fish);
    }

    // Fix the take point once the pop is reached: on the fish if seen, else at the resting fist.
    if (u >= Unhook.POP && tookAt == null) {
      // Fixed once, so the hold and stow don't follow the fish if it moves or drops out of sight.
      tookAt = fish != null ? new Vector3f(fish) : new Vector3f(fistRest);
    }

    // Before the pop the hand follows the live fish, falling back to the resting fist.
    var reach = tookAt != null ? new Vector3f(tookAt) : (fish != null ? fish : new Vector3f(fistRest));

    // Start and stow points, offset from the resting fist.
    var from = new Vector3f(fistRest).add(toLocal.transformDirection(new Vector3f(FROM)));
    var away = new Vector3f(fistRest).add(toLocal.transformDirection(new Vector3f(AWAY)));

    var wrist = 0F;
    var target = (Vector3f) null;

    if (u < Unhook.REACH) {
      // Halfway to REACH, u is 0.19, which eases to 0.875 of the way.
      target = new Vector3f(from).lerp(reach, easeOut(u / Unhook.REACH));
    } else if (u < Unhook.POP) {
      // Holding the fish: a small tug down and a wrist turn.
      var pull = (u - Unhook.REACH) / (Unhook.POP - Unhook.REACH);

      target = new Vector3f(reach)
        .add(toLocal.transformDirection(new Vector3f(0F, -TUG * Mth.sin(pull * (float) Math.PI), 0F)));
      wrist = 12F * Mth.sin(pull * (float) Math.PI);
    } else {
      // Runs 0 to 1 from the pop to the end.
      var back = easeInOut((u - Unhook.POP) / (1F - Unhook.POP));

      target = new Vector3f(reach).lerp(away, back);

      // The wrist turns as the hand stows.
      wrist = -18F * back;
    }

    // Rotate and stretch the arm about the shoulder so the fist lands on the target.
    var was = new Vector3f(fistRest).sub(shoulderRest);
    var to = new Vector3f(target).sub(shoulderRest);

    var aim = new Matrix4f();

    // Near-zero vectors have no direction; the aim then stays identity and the arm rests.
    if (was.lengthSquared() > 0.000001F && to.lengthSquared() > 0.000001F) {
      // The arm shortens by at most 0.3 and lengthens by at most 0.5. A gap of 0.8 stretches it by
      // 0.5.
      var stretch = Mth.clamp(to.length() - was.length(), -0.3F, 0.5F);

      // Applied right to left: shift the shoulder to the origin, turn the rest direction onto the
      // target, shift back, then slide along the target by the stretch.
      aim.translate(new Vector3f(shoulderRest).add(new Vector3f(to).normalize().mul(stretch)))
        .rotate(new Quaternionf().rotationTo(new Vector3f(was).normalize(), new Vector3f(to).normalize()))
        .translate(new Vector3f(shoulderRest).negate());
    }

    pose.pushPose();

    // Transforms compose outward, so the aim swings the rest pose as a whole.
    pose.mulPose(aim);
    pose.mulPose(rest);
    pose.rotate(Axis.YP.rotationDegrees(dir * wrist));

    @SuppressWarnings("unchecked")
    var renderer = (AvatarRenderer<AbstractClientPlayer>) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player);
    var skin = player.getSkin().body().texturePath();

    if (side == HumanoidArm.RIGHT) {
      renderer.renderRightHand(pose, collector, light, skin, player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE));
    } else {
      renderer.renderLeftHand(pose, collector, light, skin, player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE));
    }

    // The drawn fist's screen point, from the same transform that drew it.
    var fist = ViewSpace.toView(pose.last().pose(), false).transformPosition(new Vector3f(grip));

    pose.popPose();

    var clip = FrameMatrices.hand().transform(new Vector4f(fist, 1F));

    if (clip.w > 0.0001F) {
      gripX = clip.x / clip.w;
      gripY = clip.y / clip.w;
      gripSeen = System.nanoTime();
    }
  }

  /** First-person rest pose of the arm, mirrored by side. */
  private static Matrix4f armRest(float dir) {
    var rest = new Matrix4f();

    // Each step works in the frame left by the one before, so reordering changes the pose.
    rest.translate(dir * 0.64000005F, -0.6F, -0.71999997F);
    rest.rotate(Axis.YP.rotationDegrees(dir * 45F));
    rest.translate(dir * -1F, 3.6F, 3.5F);
    rest.rotate(Axis.ZP.rotationDegrees(dir * 120F));
    rest.rotate(Axis.XP.rotationDegrees(200F));
    rest.rotate(Axis.YP.rotationDegrees(dir * -135F));
    rest.translate(dir * 5.6F, 0F, 0F);

    return rest;
  }

  /** A point on the sight line through an NDC point, at the given distance from the camera. */
  private static @Nullable Vector3f onSightLine(float screenX, float screenY, float distance, Matrix4f projection) {
    var unproject = projection.invert();
    // Any depth would do on the sight line; only its direction is used.
    var seen = unproject.transform(new Vector4f(screenX, screenY, 0.5F, 1F));

    // A w near zero is a point at infinity, with no usable direction.
    if (Math.abs(seen.w) < 1e-8F) {
      return null;
    }

    var ray = new Vector3f(seen.x / seen.w, seen.y / seen.w, seen.z / seen.w);

    // A zero vector can't be normalized.
    if (ray.lengthSquared() < 1e-8F) {
      return null;
    }

    return ray.normalize().mul(distance);
  }

  // Iris's hand renderer, looked up reflectively so Iris stays optional.
  private static final class ShaderHands {
    private static final @Nullable Object RENDERER;
    private static final @Nullable Method ACTIVE;
    private static final @Nullable Method SOLID;

    static {
      Object renderer = null;
      Method active = null;
      Method solid = null;

      try {
        var type = Class.forName("net.irisshaders.iris.pathways.HandRenderer");

        renderer = type.getField("INSTANCE").get(null);
        active = type.getMethod("isActive");
        solid = type.getMethod("isRenderingSolid");
      } catch (ReflectiveOperationException | LinkageError e) {
        renderer = null;
      }

      RENDERER = renderer;
      ACTIVE = active;
      SOLID = solid;
    }

    static boolean translucentPass() {
      if (RENDERER == null || ACTIVE == null || SOLID == null) {
        return false;
      }

      try {
        return (boolean) ACTIVE.invoke(RENDERER) && !(boolean) SOLID.invoke(RENDERER);
      } catch (ReflectiveOperationException | RuntimeException e) {
        return false;
      }
    }
  }

  /** Cubic ease-out. */
  private static float easeOut(float t) {
    var inverse = 1F - t;

    // At t 0.5 this gives 0.875.
    return 1F - inverse * inverse * inverse;
  }

  private static float easeInOut(float t) {
    // Smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
    return t * t * (3F - 2F * t);
  }
}
