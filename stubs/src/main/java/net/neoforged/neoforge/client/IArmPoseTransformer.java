// Stand-in for net.neoforged.neoforge.client.IArmPoseTransformer: poses a model's arms for a custom arm pose.
package net.neoforged.neoforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;

@FunctionalInterface
public interface IArmPoseTransformer {
    void applyArmTransform(HumanoidModel<?> model, LivingEntityRenderState entity, HumanoidArm arm);
}
