// Stand-in for net.neoforged.neoforge.client.event.RenderLivingEvent: fired around drawing a living entity.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * NeoForge's event also exposes the entity renderer, buffers, packed light and partial tick, while
 * this stub keeps only the render state and pose stack.
 */
public abstract class RenderLivingEvent<T extends LivingEntity, S extends LivingEntityRenderState, M> extends Event {
    private final S renderState;
    private final PoseStack poseStack;

    protected RenderLivingEvent(S renderState, PoseStack poseStack) {
        this.renderState = renderState;
        this.poseStack = poseStack;
    }

    public S getRenderState() {
        return renderState;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public static class Pre<T extends LivingEntity, S extends LivingEntityRenderState, M>
            extends RenderLivingEvent<T, S, M> implements ICancellableEvent {
        public Pre(S renderState, PoseStack poseStack) {
            super(renderState, poseStack);
        }
    }

    public static class Post<T extends LivingEntity, S extends LivingEntityRenderState, M> extends RenderLivingEvent<T, S, M> {
        public Post(S renderState, PoseStack poseStack) {
            super(renderState, poseStack);
        }
    }
}
