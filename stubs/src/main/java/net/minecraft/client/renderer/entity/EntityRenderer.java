// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer: extracts an entity's render state (with the registered
// render-state modifiers) and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.BiConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ClientLoading;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    // Extracted, then changed by the render-state modifiers registered for this kind of renderer.
    @SuppressWarnings("unchecked")
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        for (RegisterRenderStateModifiersEvent.EntityModifier<?, ?> modifier : ClientLoading.RENDER_STATE_MODIFIERS) {
            if (modifier.rendererType().getRawType().isInstance(this)) {
                ((BiConsumer<T, S>) modifier.modifier()).accept(entity, state);
            }
        }
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        // Only partialTick is filled; the game also extracts position, type, name tag and more.
        state.partialTick = partialTick;
    }

    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ, float partialTick) {
        // Only the frustum decides; the game also checks the entity's distance and its noCulling
        // flag.
        return frustum.isVisible(entity.getBoundingBox());
    }

    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
