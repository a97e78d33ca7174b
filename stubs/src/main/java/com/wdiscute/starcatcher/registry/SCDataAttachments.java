// Stand-in for Starcatcher's SCDataAttachments: only the members this mod calls.
package com.wdiscute.starcatcher.registry;

import com.wdiscute.starcatcher.data.FishCaughtCounter;
import com.wdiscute.starcatcher.messageinabottle.message.Message;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

// Data Starcatcher keeps on entities (players), by attachment; an entity without one reads the
// attachment's default.
public final class SCDataAttachments {
    public static final Attachment<List<Message>> MESSAGES_CAUGHT = new Attachment<>("messages_caught", List::of);
    public static final Attachment<Map<Identifier, FishCaughtCounter>> FISHES_CAUGHT =
            new Attachment<>("fishes_caught", Map::of);
    public static final Attachment<Boolean> FISHED_ROD = new Attachment<>("fished_rod", () -> false);

    /**
     * Values live only in this weak in-memory map and are lost on unload or restart, whereas
     * NeoForge keeps attachments on the entity and saves those with a serializer.
     */
    private static final Map<Entity, Map<Attachment<?>, Object>> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private SCDataAttachments() {}

    @SuppressWarnings("unchecked")
    public static <T> T get(Entity entity, Attachment<T> attachment) {
        Map<Attachment<?>, Object> data = DATA.get(entity);
        Object value = data == null ? null : data.get(attachment);
        return value == null ? attachment.fallback().get() : (T) value;
    }

    public static <T> void set(Entity entity, Attachment<T> attachment, T value) {
        DATA.computeIfAbsent(entity, e -> new HashMap<>()).put(attachment, value);
    }

    public record Attachment<T>(String name, Supplier<T> fallback) {}
}
