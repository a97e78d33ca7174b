package com.galtaria.handson_fishing.mixin.client;

import com.galtaria.handson_fishing.client.FishLook;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Carries a per-render scale factor on the item render state, defaulting to 1.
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
}
