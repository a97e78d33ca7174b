// Stand-in for Aquaculture's FishMountRenderer: draws the mount's fish as an item, as it is (no display context).
package com.teammetallurgy.aquaculture.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.teammetallurgy.aquaculture.entity.FishMountEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.item.ItemDisplayContext;

public class FishMountRenderer<T extends FishMountEntity> extends EntityRenderer<T, FishMountRenderer.State> {
    public FishMountRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T mount, State state, float partialTick) {
        super.extractRenderState(mount, state, partialTick);
        Minecraft.getInstance().getItemModelResolver().updateForTopItem(state.fish, mount.getItem(),
                ItemDisplayContext.NONE, mount.level(), null, mount.getId());
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 0.05F);
        state.fish.submit(pose, collector, state.lightCoords, 0, 0);
        pose.popPose();
    }

    // The mount's render state: its fish as an item.
    public static class State extends EntityRenderState {
        public final ItemStackRenderState fish = new ItemStackRenderState();
    }
}
