package com.galtaria.handson_fishing.mixin.client;

import com.galtaria.handson_fishing.client.rod.AnglerCamera;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Flags the angler camera while the HUD fov is being calculated, raising the
 * flag on entry and lowering it on return.
 */
@Mixin(Camera.class)
abstract class CameraMixin {
    /**
     * The flag is raised only between HEAD and RETURN of calculateHudFov, so code reached during
     * that call can see it is inside the HUD fov pass.
     */
    @Inject(method = "calculateHudFov", at = @At("HEAD"))
    private void handsonFishing$hudFov(float partialTick, CallbackInfoReturnable<Float> cir) {
        AnglerCamera.hudPass(true);
    }

    /**
     * Runs at each normal return and pairs with the HEAD hook.
     */
    @Inject(method = "calculateHudFov", at = @At("RETURN"))
    private void handsonFishing$hudFovDone(float partialTick, CallbackInfoReturnable<Float> cir) {
        AnglerCamera.hudPass(false);
    }
}
