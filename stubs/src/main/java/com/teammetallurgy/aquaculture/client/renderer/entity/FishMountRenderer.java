// Stand-in for Aquaculture's FishMountRenderer: only the members this mod calls.
package com.teammetallurgy.aquaculture.client.renderer.entity;

import com.teammetallurgy.aquaculture.entity.FishMountEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class FishMountRenderer<T extends FishMountEntity> extends EntityRenderer<T, EntityRenderState> {
    public FishMountRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }
}
