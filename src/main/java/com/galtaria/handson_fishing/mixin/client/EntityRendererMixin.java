package com.galtaria.handson_fishing.mixin.client;

import com.galtaria.handson_fishing.client.FishLook;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides a rejected render check when FishLook reports the entity's grown
 * form as still in view, so grown fish are not culled too early.
 */
@Mixin(EntityRenderer.class)
abstract class EntityRendererMixin {
    /**
     * Injected at RETURN so vanilla culling decides first. Only a false result is reconsidered,
     * and a true result is never overturned.
     */
    @Inject(method = "shouldRender", at = @At("RETURN"), cancellable = true)
    private void handsonFishing$grown(Entity entity, Frustum frustum, double camX, double camY, double camZ,
                                      float partialTicks, CallbackInfoReturnable<Boolean> cir) {
        // grownInView is asked only after vanilla has rejected the entity.
        if (!cir.getReturnValue() && FishLook.grownInView(entity, frustum, camX, camY, camZ)) {
            cir.setReturnValue(true);
        }
    }
}
