/*
 * Brackets the one fish-draw call inside the mount renderer's submit with a pose push and pop.
 * Before the call it pushes, reads the growth scale from the render state and scales uniformly.
 * Right after the call it pops, so the scale never reaches anything drawn later in submit. Pseudo
 * lets the mixin apply only when the target class is present.
 */
package com.galtaria.handson_fishing.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galtaria.handson_fishing.client.FishLook;
import com.teammetallurgy.aquaculture.client.renderer.entity.FishMountRenderer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the fish on Aquaculture's mount at the growth {@code AquaClient} put on the mount's render state. Pseudo,
 * since Aquaculture may be absent.
 */
@Pseudo
@Mixin(FishMountRenderer.class)
abstract class FishMountRendererMixin {
    /**
     * Descriptor of ItemStackRenderState.submit taking the pose, the collector and three ints.
     * Both injections target this one call, so a change to its signature leaves them without a
     * target.
     */
    private static final String DRAW_FISH = "Lnet/minecraft/client/renderer/item/ItemStackRenderState;submit("
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V";

    /** Scales the fish about its origin; pairs with the pop after it is drawn. */
    @Inject(method = "submit", at = @At(value = "INVOKE", target = DRAW_FISH))
    private void handsonFishing$grow(EntityRenderState state, PoseStack pose, SubmitNodeCollector collector,
                                     CameraRenderState camera, CallbackInfo ci) {
        Float scale = state.getRenderData(FishLook.MOUNT_SCALE);
        // Pushed before scaling, so the pop in handsonFishing$grown restores the pose exactly.
        pose.pushPose();
        // No growth read (a mount AquaClient did not see) draws the fish as it is.
        float grown = scale == null ? 1.0F : scale;
        // A scale of 1.5 draws the fish half as large again along each axis, about the current
        // origin.
        pose.scale(grown, grown, grown);
    }

    @Inject(method = "submit", at = @At(value = "INVOKE", target = DRAW_FISH, shift = At.Shift.AFTER))
    private void handsonFishing$grown(EntityRenderState state, PoseStack pose, SubmitNodeCollector collector,
                                      CameraRenderState camera, CallbackInfo ci) {
        // Pairs with the push made before the call. Without it the scale would carry into the rest
        // of submit and leave the pose stack unbalanced.
        pose.popPose();
    }
}
