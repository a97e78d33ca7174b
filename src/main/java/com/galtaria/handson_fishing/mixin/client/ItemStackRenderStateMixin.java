package com.galtaria.handson_fishing.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galtaria.handson_fishing.client.FishLook;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries a per-render scale factor on the item render state, defaulting to 1, and draws the item
 * scaled by it.
 */
@Mixin(ItemStackRenderState.class)
abstract class ItemStackRenderStateMixin implements FishLook.Weighed {
    /**
     * Defaults to 1 so a state that is never given a factor renders at its normal size.
     */
    private float handsonFishing$scale = 1.0f;

    @Override
    public void handsonFishing$scale(float factor) {
        this.handsonFishing$scale = factor;
    }

    @Override
    public float handsonFishing$scale() {
        return this.handsonFishing$scale;
    }

    /** Scales the item about its origin; pairs with the pop at RETURN, both only for a factor other than 1. */
    @Inject(method = "submit", at = @At("HEAD"))
    private void handsonFishing$grow(PoseStack pose, SubmitNodeCollector collector, int light, int overlay,
                                     int outline, CallbackInfo ci) {
        if (this.handsonFishing$scale != 1.0f) {
            pose.pushPose();
            pose.scale(this.handsonFishing$scale, this.handsonFishing$scale, this.handsonFishing$scale);
        }
    }

    @Inject(method = "submit", at = @At("RETURN"))
    private void handsonFishing$grown(PoseStack pose, SubmitNodeCollector collector, int light, int overlay,
                                      int outline, CallbackInfo ci) {
        if (this.handsonFishing$scale != 1.0f) {
            pose.popPose();
        }
    }
}
