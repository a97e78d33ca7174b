package com.galtaria.handson_fishing.client.rod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * The arm pose for holding a rod while angling. The rod arm keeps half of its
 * current pitch, is raised by {@code π/10} and gets the cast offset from
 * {@link CastMotion#pose} added; the free arm follows slightly ahead of it and is
 * turned inward, with no roll.
 */
public final class CastArmPose {
    /** The share of the rod arm's pitch that is kept, and the free arm's lead
        over the rod arm's pitch, radians. */
    private static final float FREE_FORWARD = 0.5f;
    /** The free arm's inward splay, radians. */
    private static final float FREE_IN = 1.25f;

    /** Enum extension proxy for the angling arm pose, posing both arms. */
    public static final EnumProxy<HumanoidModel.ArmPose> PROXY = new EnumProxy<>(
            HumanoidModel.ArmPose.class, true, true,
            (IArmPoseTransformer) (model, entity, arm) -> {
                // arm is the rod-holding side, and inactive is the opposite arm.
                ModelPart active = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
                ModelPart inactive = arm == HumanoidArm.RIGHT ? model.leftArm : model.rightArm;

                // Cast offset of the rod arm, taken from the player behind this render state.
                float swingDrop = 0f;
                // The render state carries only an entity id, so the player is looked up in the
                // client level. With no level or no match, the cast offset stays 0.
                Entity poser = entity instanceof AvatarRenderState avatarState && Minecraft.getInstance().level != null
                        ? Minecraft.getInstance().level.getEntity(avatarState.id) : null;
                if (poser instanceof Player player) {
                    CastMotion.HandPose casting = CastMotion.pose(player,
                            Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true));
                    if (casting != null) swingDrop = casting.arm();
                }
                // the held base plus any cast offset
                active.xRot = active.xRot * FREE_FORWARD - (float) Math.PI / 10f + swingDrop;
                active.yRot = 0f;
                int dir = arm == HumanoidArm.RIGHT ? 1 : -1;
                // This reads the already updated rod arm, so the free arm tracks the cast offset
                // too.
                inactive.xRot = active.xRot - FREE_FORWARD;
                // dir mirrors the inward splay for a left-handed rod arm.
                inactive.yRot = dir * FREE_IN;
                inactive.zRot = 0f;
            });

    private CastArmPose() {}
}
