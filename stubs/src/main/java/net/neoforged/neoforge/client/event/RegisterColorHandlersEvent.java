// Stand-in for net.neoforged.neoforge.client.event.RegisterColorHandlersEvent: colour handler registration.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    // Registers tint source codecs by id, into the map the client passes in.
    public static class ItemTintSources extends RegisterColorHandlersEvent {
        private final Map<Identifier, MapCodec<? extends ItemTintSource>> codecs;

        public ItemTintSources(Map<Identifier, MapCodec<? extends ItemTintSource>> codecs) {
            this.codecs = codecs;
        }

        public void register(Identifier id, MapCodec<? extends ItemTintSource> codec) {
            if (codecs.putIfAbsent(id, codec) != null) {
                throw new IllegalStateException("Duplicate item tint source " + id);
            }
        }
    }
}
