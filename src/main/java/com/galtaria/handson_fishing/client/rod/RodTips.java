package com.galtaria.handson_fishing.client.rod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Where each rod's tip is, recorded by the rod renderer so the line starts where the rod ends.
 * Keyed by holder entity id and timestamped so that stale readings are ignored.
 */
public final class RodTips {

	/**
	 * Readings older than this are ignored.
	 */
	private static final long FRESH_NANOS = 150_000_000L;

	/**
	 * Both maps are keyed by entity id. Entries stay until clear() is called.
	 */
	private static final Map<Integer, Tip> TIPS = new HashMap<>();
	private static final Map<Integer, Vec3> SEEN = new HashMap<>();

	private RodTips() {
	}

	/**
	 * A recorded tip: in first person as a screen position and distance from the eye, otherwise as
	 * an offset from the holder's position.
	 */
	private record Tip(long time, boolean firstPerson, float screenX, float screenY, float distance, Vec3 offset) {
	}

	/**
	 * Records the tip of a rod drawn for a holder; shadow passes are not recorded.
	 */
	static void record(@Nullable LivingEntity holder, ItemDisplayContext context, Matrix4f toView, Vector3f tip) {
		if (holder == null || Hanging.shadowPass()) {
			return;
		}
		var view = toView.transformPosition(tip, new Vector3f());
		// First-person tips are stored as screen position plus distance because the hand is
		// projected with its own matrix. find() rebuilds the point through the level projection,
		// so the line meets the drawn rod.
		if (context.firstPerson()) {
			var clip = new Vector4f(view, 1.0F);
			FrameMatrices.hand().transform(clip);
			// A w near or below zero puts the tip at or behind the eye plane, where the divide is
			// meaningless. The previous reading is kept.
			if (clip.w > 0.0001F) {
				TIPS.put(holder.getId(), new Tip(System.nanoTime(), true,
						clip.x / clip.w, clip.y / clip.w, view.length(), Vec3.ZERO));
			}
			return;
		}
		var camera = Minecraft.getInstance().gameRenderer.mainCamera();
		// The conjugate inverts the unit rotation, turning the view offset back into world axes.
		var world = Hanging.worldToView(camera).conjugate().transform(view);
		var at = holder.getPosition(Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true));
		// Stored relative to the holder, so movement between recording and use carries the tip
		// along.
		var offset = camera.position().add(world.x, world.y, world.z).subtract(at);
		TIPS.put(holder.getId(), new Tip(System.nanoTime(), false, 0.0F, 0.0F, 0.0F, offset));
	}

	/**
	 * The world position of the angler's rod tip.
	 */
	public static Vec3 tip(Player angler, float partialTick) {
		// Shadow passes reuse the last position found, if any.
		if (Hanging.shadowPass()) {
			var seen = SEEN.get(angler.getId());
			if (seen != null) {
				return seen;
			}
		}
		var found = find(angler, partialTick);
		SEEN.put(angler.getId(), found);
		return found;
	}

	private static Vec3 find(Player angler, float partialTick) {
		var minecraft = Minecraft.getInstance();
		var camera = minecraft.gameRenderer.mainCamera();
		boolean firstPerson = angler == minecraft.player && minecraft.options.getCameraType().isFirstPerson();
		var tip = TIPS.get(angler.getId());
		// A reading from the other camera mode is in a different space and is ignored.
		if (tip != null && System.nanoTime() - tip.time < FRESH_NANOS && tip.firstPerson == firstPerson) {
			if (!firstPerson) {
				return angler.getPosition(partialTick).add(tip.offset);
			}
			var view = onSightLine(tip.screenX, tip.screenY, tip.distance);
			if (view != null) {
				var world = Hanging.worldToView(camera).conjugate().transform(view);
				return camera.position().add(world.x, world.y, world.z);
			}
		}
		return guess(angler, partialTick, firstPerson);
	}

	/**
	 * The view-space point at the given distance along the level projection's sight line through
	 * the screen position, or null when it cannot be unprojected.
	 */
	@Nullable
	private static Vector3f onSightLine(float screenX, float screenY, float distance) {
		var unproject = FrameMatrices.level().invert();
		// Any depth works because only the direction from the eye is kept; it is rescaled to the
		// recorded distance.
		var clip = new Vector4f(screenX, screenY, 0.5F, 1.0F);
		unproject.transform(clip);
		// A w near zero is a point at infinity, which cannot be divided out.
		if (Math.abs(clip.w) < 1.0e-8F) {
			return null;
		}
		var view = new Vector3f(clip.x / clip.w, clip.y / clip.w, clip.z / clip.w);
		if (view.lengthSquared() < 1.0e-12F) {
			return null;
		}
		return view.normalize(distance);
	}

	/**
	 * An estimate of the tip position when no fresh reading is available.
	 */
	private static Vec3 guess(Player angler, float partialTick, boolean firstPerson) {
		var minecraft = Minecraft.getInstance();
		int side = angler.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
		// A main hand that cannot cast means the rod is in the off hand, so the side flips.
		if (!angler.getMainHandItem().canPerformAction(ItemAbilities.FISHING_ROD_CAST)) {
			side = -side;
		}
		float swing = Mth.sin(Mth.sqrt(angler.getSwingAnimation(partialTick)) * Mth.PI);
		var at = angler.getPosition(partialTick);
		if (firstPerson) {
			// At fov 70 the scale is about 13.7.
			double scale = 960.0 / minecraft.options.fov().get();
			var point = minecraft.gameRenderer.mainCamera()
					.getNearPlane(minecraft.options.fov().get())
					.getPointOnPlane(0.525F * side, -0.1F)
					.scale(scale)
					.yRot(swing * 0.5F)
					.xRot(-swing * 0.7F);
			return at.add(point).add(0.0, angler.getEyeHeight(), 0.0);
		}
		// At body yaw 0 with a right main arm, the tip sits 0.35 toward -x and 0.8 toward +z.
		float body = Mth.lerp(partialTick, angler.yBodyRotO, angler.yBodyRot) * Mth.DEG_TO_RAD;
		double s = Mth.sin(body);
		double c = Mth.cos(body);
		double out = side * 0.35;
		return new Vec3(
				at.x - c * out - s * 0.8,
				at.y + angler.getEyeHeight() - 0.45 - (angler.isCrouching() ? 0.1875 : 0.0),
				at.z - s * out + c * 0.8
		);
	}

	public static void clear() {
		TIPS.clear();
		SEEN.clear();
	}

	/**
	 * The inverse of the camera's world-to-view rotation.
	 */
	static Quaternionf viewToWorld(Camera camera) {
		return Hanging.worldToView(camera).conjugate();
	}
}
