package com.galtaria.handson_fishing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.life.FishMind;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * Tilts, banks and bobs the body of a swimming or leaping fish, for drawing only.
 *
 * <p>The pose is worked out on the client from the fish's motion and kept per fish; nothing
 * on the entity itself is changed. While swimming the nose follows the slope of travel and
 * the body leans into turns; during a leap out of the water the fish follows its arc and
 * twists to one side.
 */
public final class FishPose {
	private FishPose() {}

	// How far the nose may dip or lift, in degrees.
	private static final float SWIM_PITCH = 40F; // the most a swimming fish may dip or lift
	private static final float LEAP_PITCH = 80F; // a leap is nearly vertical

	// How fast the body eases to its new angle, as a fraction of the gap each tick.
	private static final float PITCH_EASE = 0.22F;
	private static final float LEAP_EASE = 0.5F;

	// Speeds in blocks per tick: at FULL_SPEED the slope of travel is taken in full,
	// below STILL the fish counts as holding still.
	private static final double FULL_SPEED = 0.05D;
	private static final double STILL = 0.015D;

	// Roll into the turn.
	private static final float BANK = 1.6F; // degrees of lean per degree turned in a tick
	private static final float BANK_MOST = 30F; // the most a body will lean
	private static final float BANK_EASE = 0.25F; // how fast it gets there, as a fraction each tick

	// Twist in the air during a leap.
	private static final float TWIST_MOST = 22F; // degrees, so it never turns right over
	private static final float TWIST_RATE = 2.5F; // degrees each tick the jump lasts

	// The tail beat, counted up as the fish moves and fed to the model as its age.
	private static final float BEAT_STILL = 0.3F; // even a fish in one spot works at it
	private static final float BEAT_SPEED = 14F; // extra beat per block of travel a tick
	private static final float BEAT_MOST = 2.4F; // the fastest the tail ever flaps
	private static final float BEAT_AIR = 2.6F; // and how fast it beats clear of the water

	// A fish holding still in the water bobs gently up and down.
	private static final float HOVER = 0.03F; // blocks, at the size of a carp
	private static final float HOVER_RATE = 0.08F; // how fast the bob turns, per tick

	// How many ticks after leaving the water a fish may still count as leaping.
	private static final int LEAP_AFTER_WATER = 60;

	private static final class Pose {
		int tick = Integer.MIN_VALUE; // the fish tick this pose was set at
		float pitch, pitchO;
		float roll, rollO;
		float beat, beatO; // the tail beat, and the one before - blended between for the frame
		float hover, hoverO; // the idle bob
		int wetAt; // the last tick the fish was in the water
		boolean leaping; // the fish is in a jump
		boolean grounded; // landed on the ground, and so no longer in mid-leap
		int leapTicks; // how long the current jump has lasted
		float twistSide = 1F; // which way it twists in a jump
		boolean wasWet;
	}

	private static final Map<AbstractFish, Pose> POSES = new WeakHashMap<>();

	/** What {@link #onPre} draws with: pitch, roll, hover, body yaw and half the body height. */
	private static final ContextKey<float[]> DRAWN_POSE =
			new ContextKey<>(HandsOnFishing.id("fish_pose"));

	public static void extract(final LivingEntity entity, final LivingEntityRenderState state) {
		// Cleared on every call, so a state filled for an earlier frame never carries an old pose.
		// onPre pushes and onPost pops only when this is set, and every early return below leaves
		// it null.
		state.setRenderData(DRAWN_POSE, null);
		if (!(entity instanceof final AbstractFish fish)) {
			return;
		}
		// A dying fish, one that is not the level's own entity under its id, or one held on a line
		// keeps its ordinary rendering.
		if (!FishMind.lively(fish) || fish.deathTime > 0 || fish.level().getEntity(fish.getId()) != fish
				|| led(fish)) {
			return;
		}

		final Pose pose = POSES.computeIfAbsent(fish, FishPose::fresh);
		// Many frames share one tick. The pose steps once per fish tick, and frames blend between
		// the O values and the current ones.
		if (pose.tick != fish.tickCount) {
			update(fish, pose);
		}
		// On land and not leaping, the pose is still kept up to date but not drawn.
		if (!fish.isInWater() && !pose.leaping) {
			return;
		}

		final float partialTick = state.partialTick;
		final float pitch = Mth.lerp(partialTick, pose.pitchO, pose.pitch);
		final float roll = Mth.lerp(partialTick, pose.rollO, pose.roll);
		final float hover = Mth.lerp(partialTick, pose.hoverO, pose.hover);
		final float yaw = Mth.rotLerp(partialTick, fish.yBodyRotO, fish.yBodyRot);
		// onPre reads this array by index (0 pitch, 1 roll, 2 hover, 3 yaw, 4 pivot height), so
		// the order must change in both places together.
		state.setRenderData(DRAWN_POSE, new float[]{pitch, roll, hover, yaw, fish.getBbHeight() * 0.5F});
		// The model's age is swapped for the beat, so the tail flaps faster as the fish travels
		// faster.
		state.ageInTicks = Mth.lerp(partialTick, pose.beatO, pose.beat);
		// A leaping fish is drawn as swimming, so the model keeps its swim animation.
		if (pose.leaping) {
			state.isInWater = true;
		}
	}

	public static void onPre(final RenderLivingEvent.Pre<?, ?, ?> event) {
		final float[] pose = event.getRenderState().getRenderData(DRAWN_POSE);
		if (event.isCanceled() || pose == null) {
			return;
		}

		final float pitch = pose[0];
		final float roll = pose[1];
		final float hover = pose[2];
		final float bodyYaw = pose[3];
		final float middle = pose[4];
		final PoseStack poseStack = event.getPoseStack();
		// This push is matched by the pop in onPost, which tests the same render data. Returning
		// above without pushing is only sound because onPost then finds no pose either.
		poseStack.pushPose();
		// Lift to the body's middle plus the bob, turn there, then drop back by the middle alone,
		// so the hover stays in.
		poseStack.translate(0, middle + hover, 0);
		// Tilt and roll about the middle of the body, in the fish's own facing.
		poseStack.rotate(Axis.YP.rotationDegrees(-bodyYaw));
		poseStack.rotate(Axis.XP.rotationDegrees(pitch));
		poseStack.rotate(Axis.ZP.rotationDegrees(roll));
		poseStack.rotate(Axis.YP.rotationDegrees(bodyYaw));
		poseStack.translate(0, -middle, 0);
	}

	public static void onPost(final RenderLivingEvent.Post<?, ?, ?> event) {
		if (event.getRenderState().getRenderData(DRAWN_POSE) != null) {
			event.getPoseStack().popPose();
		}
	}

	/** Is this fish tied to an angler's line, and so owned by the tackle rather than by the water. */
	private static boolean led(final AbstractFish fish) {
		// Scans every client tackle for each fish on each frame.
		for (final TackleEntity tackle : AnglerLink.clientTackles()) {
			if (tackle.fishId() == fish.getId()) {
				return true;
			}
		}
		return false;
	}

	/** A fresh pose, held where the fish already is. */
	private static Pose fresh(final AbstractFish fish) {
		final Pose pose = new Pose();
		// The beat starts from the fish's own age, so the tail does not jump on the first drawn
		// frame.
		pose.beat = fish.tickCount;
		pose.beatO = pose.beat;
		pose.wetAt = fish.tickCount;
		pose.pitch = fish.getXRot();
		pose.pitchO = pose.pitch;
		// Alternate which way it twists, from one fish to the next, so a shoal
		// does not turn over in unison.
		pose.twistSide = (fish.getId() & 1) == 0 ? 1F : -1F;
		return pose;
	}

	private static void update(final AbstractFish fish, final Pose pose) {
		// The first update counts as one step, since tickCount minus MIN_VALUE would overflow.
		// After that, catch-up after unseen ticks is capped at 20.
		final int steps = pose.tick == Integer.MIN_VALUE ? 1 : Mth.clamp(fish.tickCount - pose.tick, 1, 20);
		pose.tick = fish.tickCount;
		pose.pitchO = pose.pitch;
		pose.rollO = pose.roll;
		pose.beatO = pose.beat;
		pose.hoverO = pose.hover;

		// One tick of motion, whatever the number of steps.
		final Vec3 step = new Vec3(fish.getX() - fish.xo, fish.getY() - fish.yo, fish.getZ() - fish.zo);
		final double travel = step.length();

		final boolean wet = fish.isInWater();
		if (wet) {
			pose.wetAt = fish.tickCount;
			pose.grounded = false;
		} else if (fish.onGround()) {
			pose.grounded = true;
		}
		// Out of the water, not yet landed, and not long since it left the water.
		final boolean leaping = !wet && !pose.grounded && fish.tickCount - pose.wetAt < LEAP_AFTER_WATER;
		pose.leapTicks = leaping ? pose.leapTicks + steps : 0;
		// Each new jump twists the other way.
		if (leaping && !pose.leaping) {
			pose.twistSide = -pose.twistSide;
		}
		pose.leaping = leaping;

		final float desiredPitch;
		final float desiredRoll;
		final float ease;
		final float beatRate;
		if (leaping) {
			// Follow the arc of the jump.
			desiredPitch = Mth.clamp(slant(step, 0.02D), -LEAP_PITCH, LEAP_PITCH);
			// At 2.5 degrees a tick, the twist reaches its 22 degree cap after 9 ticks.
			desiredRoll = pose.twistSide * Math.min(TWIST_MOST, pose.leapTicks * TWIST_RATE);
			ease = LEAP_EASE;
			beatRate = BEAT_AIR;
		} else {
			// A pitch the fish already holds wins over the one read from its motion.
			final float held = fish.getXRot();
			if (Math.abs(held) > 1.5F) {
				desiredPitch = held;
			} else if (travel > STILL) {
				final float want = Mth.clamp(slant(step, 0.03D), -SWIM_PITCH, SWIM_PITCH);
				// Slow swimming tilts less.
				desiredPitch = want * (float) Math.min(1D, travel / FULL_SPEED);
			} else {
				desiredPitch = 0F;
			}
			// Lean into the turn, from how many degrees the body has come round this tick.
			final float turned = Mth.wrapDegrees(fish.yBodyRot - fish.yBodyRotO);
			// For example, a 10 degree turn gives a 16 degree lean; from about 19 degrees of turn
			// it stays at 30.
			desiredRoll = Mth.clamp(turned * BANK, -BANK_MOST, BANK_MOST);
			ease = PITCH_EASE;
			// A faster fish beats its tail faster.
			beatRate = Mth.clamp(BEAT_STILL + (float) travel * BEAT_SPEED, BEAT_STILL, BEAT_MOST);
		}

		// Raising the keep fraction to the power of steps matches easing one tick at a time: two
		// swimming steps keep 0.78² ≈ 0.61 of the gap.
		final float pitchKeep = (float) Math.pow(1F - ease, steps);
		pose.pitch = Mth.lerp(1F - pitchKeep, pose.pitch, desiredPitch);
		// Ease the roll by a fixed factor per tick so the lean stays smooth.
		final float rollKeep = (float) Math.pow(0.75D, steps);
		pose.roll = Mth.lerp(1F - rollKeep, pose.roll, desiredRoll);

		pose.beat += beatRate * steps;

		// Larger fish bob further.
		final float size = Mth.clamp(fish.getBbWidth() / 0.5F, 0.6F, 2.5F);
		final boolean settled = wet && travel < STILL;
		// The id shifts the phase, so neighbouring fish do not bob in step.
		final float bob = settled ? Mth.sin(fish.tickCount * 0.08F + fish.getId()) * HOVER * size : 0F;

		// Not scaled by steps. A moving fish's bob eases back to zero by 15% each update.
		pose.hover = Mth.lerp(0.15F, pose.hover, bob);
	}

	/**
	 * The angle off level a step carries, in degrees; positive puts the nose down.
	 * The horizontal travel is held to a floor so that near-vertical steps do not read steeper
	 * than they should.
	 */
	private static float slant(final Vec3 step, final double floor) {
		// Straight up by 0.1 with no horizontal travel reads as atan2(0.1, 0.02) ≈ 79 degrees nose
		// up, not 90.
		final double horizontal = Math.max(step.horizontalDistance(), floor);
		return (float) (-Mth.atan2(step.y, horizontal) * Mth.RAD_TO_DEG);
	}

}
