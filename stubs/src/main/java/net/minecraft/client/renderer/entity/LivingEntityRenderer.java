// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer: a renderer of living entities with a model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M>
        extends EntityRenderer<T, S> {
    protected final M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.model = model;
    }

    public M getModel() {
        return model;
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Only these two are added, unlike the game's many living fields such as rotations.
        state.ageInTicks = entity.tickCount + partialTick;
        state.isInWater = entity.isInWater();
    }
}
