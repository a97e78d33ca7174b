/*
 * Hooks three LivingEntity methods and asks Attention about each water animal. Whether the animal
 * coasts this tick decides if its travel call in aiStep runs. Whether it pushes decides both if
 * its own pushEntities runs and if isPushable reports true. Every other entity runs the unchanged
 * code.
 */
package com.galtaria.handson_fishing.mixin;

import com.galtaria.handson_fishing.life.Attention;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Moves and pushes a water animal by its attention tier: on the off ticks of
 * its tier it only drifts, and while it does not push it neither pushes nor
 * is pushed.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    // The call in aiStep is redirected rather than travel's head, since fish override travel.
    @Redirect(method = "aiStep", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;travel(Lnet/minecraft/world/phys/Vec3;)V"))
    private void handson_fishing$coast(LivingEntity self, Vec3 input) {
        // A coasting fish has already drifted, so its full movement is skipped.
        if (!(self instanceof WaterAnimal fish && Attention.coasts(fish))) {
            // Non-fish entities, and fish that do not coast, travel with the same input the
            // unchanged call would pass.
            self.travel(input);
        }
    }

    /**
     * Cancelling at the head means a fish that does not push shoves nothing this tick.
     */
    @Inject(method = "pushEntities", at = @At("HEAD"), cancellable = true)
    private void handson_fishing$pushLess(CallbackInfo ci) {
        if ((Object) this instanceof WaterAnimal fish && !Attention.pushes(fish)) {
            ci.cancel();
        }
    }

    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void handson_fishing$pushedLess(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof WaterAnimal fish && !Attention.pushes(fish)) {
            // Reporting false keeps other entities from pushing the fish, the other half of the
            // rule pushEntities follows.
            cir.setReturnValue(false);
        }
    }
}
