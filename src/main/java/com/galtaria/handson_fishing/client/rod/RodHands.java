package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galtaria.handson_fishing.tackle.AnglerLink;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * The hands gripping the rod. {@link IClientItemExtensions#getArmPose} says when the cast arm pose
 * applies, {@link IClientItemExtensions#applyForgeHandTransform} places the rod in first person.
 */
public final class RodHands implements IClientItemExtensions {

	public static final RodHands EXTENSIONS = new RodHands();

	/** Distance of the grip below the transform origin; the cast rotations pivot around it. */
	private static final float GRIP_BELOW = 0.3F;

	private RodHands() {
	}

	/**
	 * The first-person rod: the plain swing while not casting, otherwise the cast pose rotated
	 * about the grip.
	 */
	@Override
	public boolean applyForgeHandTransform(PoseStack pose, PlayerRenderState state, HumanoidArm arm, ItemStack stack,
										   float partialTick, float equipProcess, float swingProcess) {
		var player = Minecraft.getInstance().player;
		if (player == null) return false;
		// Mirrors the sideways offsets and the Y and Z rotations for the left arm, so one set of
		// numbers serves both hands.
		int side = (arm == HumanoidArm.RIGHT) ? 1 : -1;
		var cast = CastMotion.pose(player, partialTick);
		if (cast == null) {
			// The square root front-loads the swing. At swingProcess 0.25 the root is 0.5,
			// sin(0.5π) is 1, so the full sideways offset is reached a quarter of the way in.
			float rootSwing = Mth.sqrt(swingProcess);
			pose.translate(-0.4F * Mth.sin(rootSwing * Mth.PI) * side, 0.2F * Mth.sin(rootSwing * Mth.TWO_PI),
					-0.2F * Mth.sin(swingProcess * Mth.PI));

			pose.translate(side * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);

			float flick = 45.0F + Mth.sin(swingProcess * swingProcess * Mth.PI) * -20.0F;
			pose.rotate(Axis.YP.rotationDegrees(side * flick));
			float lift = Mth.sin(rootSwing * Mth.PI);
			pose.rotate(Axis.ZP.rotationDegrees(side * lift * -20.0F));
			pose.rotate(Axis.XP.rotationDegrees(lift * -80.0F));
			pose.rotate(Axis.YP.rotationDegrees(side * -45.0F));
			return true;
		}

		pose.translate(side * 0.56F, -0.52F + cast.lift(), -0.72F + cast.back());
		// This translation and its inverse after the rotations keep the point GRIP_BELOW under the
		// origin fixed. Dropping either one moves the rod instead of pivoting it at the grip.
		pose.translate(0.0F, -GRIP_BELOW, 0.0F);
		pose.rotate(Axis.YP.rotationDegrees(-cast.yaw()));
		pose.rotate(Axis.XP.rotationDegrees(cast.pitch()));
		// Part of the pitch also rolls the rod, and the side flips the roll for the left arm.
		pose.rotate(Axis.ZP.rotationDegrees(side * (cast.pitch() * 0.12F + cast.roll())));
		pose.translate(0.0F, GRIP_BELOW, 0.0F);
		return true;
	}

	/**
	 * The cast arm pose while the player is fishing or mid-cast; otherwise left to vanilla.
	 */
	@Nullable
	@Override
	public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
		if (!(entity instanceof Player player)) return null;
		boolean casting = AnglerLink.fishing(player) || CastMotion.pose(player,
				Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true)) != null;
		return casting ? Pose.CAST : null;
	}

	/**
	 * Holds the extended arm pose, resolved lazily on first use.
	 */
	private static final class Pose {
		static final HumanoidModel.ArmPose CAST = CastArmPose.PROXY.getValue();
	}
}
