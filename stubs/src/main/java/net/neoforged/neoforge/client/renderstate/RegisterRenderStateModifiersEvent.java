// Stand-in for net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent: code that adds to an
// entity's render state as it is extracted, collected into the list the client passes in.
package net.neoforged.neoforge.client.renderstate;

import com.google.common.reflect.TypeToken;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class RegisterRenderStateModifiersEvent extends Event {
    private final List<EntityModifier<?, ?>> modifiers;

    public RegisterRenderStateModifiersEvent(List<EntityModifier<?, ?>> modifiers) {
        this.modifiers = modifiers;
    }

    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            TypeToken<? extends EntityRenderer<? extends E, ? extends S>> rendererType, BiConsumer<E, S> modifier) {
        modifiers.add(new EntityModifier<>(rendererType, modifier));
    }

    // Applies to renderers of the given type (and its subtypes).
    public record EntityModifier<E extends Entity, S extends EntityRenderState>(TypeToken<?> rendererType,
                                                                                BiConsumer<E, S> modifier) {
    }
}
