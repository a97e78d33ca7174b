/*
 * Stores the projection matrix in FrameMatrices at the start of level rendering and again at the
 * start of hand rendering, so later code in the frame can read the matrix each pass used.
 */
package com.galtaria.handson_fishing.mixin.client;

import com.galtaria.handson_fishing.client.rod.FrameMatrices;

import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the frame's level and hand projections as the passes that draw with them begin.
 */
@Mixin(GameRenderer.class)
abstract class GameRendererMixin {
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void handsonFishing$level(float partialTick, Matrix4f projection, CallbackInfo ci) {
        // Taken at the head, before the pass draws, so the stored matrix is the one used for
        // everything in the level pass.
        FrameMatrices.level(projection);
    }

    @Inject(method = "renderItemInHand", at = @At("HEAD"))
    private void handsonFishing$hand(float partialTick, Matrix4f projection, CallbackInfo ci) {
        // Hand rendering gets its own projection, stored separately from the level one.
        FrameMatrices.hand(projection);
    }
}
