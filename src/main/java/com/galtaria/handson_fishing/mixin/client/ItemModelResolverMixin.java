/*
 * After the resolver fills an item's render state for its top item, computes a growth scale from
 * the stack and the display context. It writes that scale onto the state through the
 * FishLook.Weighed interface, to which the state is cast.
 */
package com.galtaria.handson_fishing.mixin.client;

import com.galtaria.handson_fishing.client.FishLook;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives an item's render state the growth of its stack in the display context it is resolved for.
 */
@Mixin(ItemModelResolver.class)
abstract class ItemModelResolverMixin {
    /**
     * Injected at RETURN, so the scale is written after the resolver has filled the state and is
     * not overwritten by it. The cast needs every ItemStackRenderState to implement
     * FishLook.Weighed, or it throws ClassCastException.
     */
    @Inject(method = "updateForTopItem", at = @At("RETURN"))
    private void handsonFishing$weigh(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context,
                                      Level level, ItemOwner owner, int seed, CallbackInfo ci) {
        ((FishLook.Weighed) output).handsonFishing$scale(FishLook.itemScale(stack, context));
    }
}
