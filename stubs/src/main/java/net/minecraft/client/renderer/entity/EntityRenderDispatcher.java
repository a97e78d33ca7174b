// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher: finds the renderer of an entity.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class EntityRenderDispatcher {
    // Renderers are built when client resources load, which the stand-in does not do yet.
    @Nullable
    public <T extends Entity, R extends EntityRenderer<? super T, ?>> R getRenderer(T entity) {
        return null;
    }
}
