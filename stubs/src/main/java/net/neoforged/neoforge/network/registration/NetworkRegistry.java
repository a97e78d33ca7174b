// Stand-in for NeoForge's NetworkRegistry: the payloads mods registered, delivered to their handler in this process.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class NetworkRegistry {
    private static final Map<Identifier, PayloadRegistrar.Registration<?>> PAYLOADS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    // Keeps what the loader's RegisterPayloadHandlersEvent collected.
    public static void register(RegisterPayloadHandlersEvent event) {
        event.getRegistrations().forEach((type, registration) -> PAYLOADS.put(type.id(), registration));
    }

    // The payload ids both ends of a connection know: the channels a joined player has.
    public static java.util.Set<Identifier> ids() {
        return Collections.unmodifiableSet(PAYLOADS.keySet());
    }

    // Writes the payload through its codec, reads it back and hands the copy to its handler, as the far end of a
    // connection would; a payload registered for the other direction, or not at all, is dropped.
    public static void deliver(CustomPacketPayload payload, PacketFlow flow, RegistryAccess registries, Player receiver) {
        PayloadRegistrar.Registration<?> registration = PAYLOADS.get(payload.type().id());
        if (registration == null || registration.flow() != flow) return;
        handle(registration, payload, registries, new Context(receiver, flow));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> registration,
            CustomPacketPayload payload, RegistryAccess registries, IPayloadContext context) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = registration.codec();
        codec.encode(buffer, (T) payload);
        T copy = codec.decode(buffer);
        buffer.release();
        registration.handler().handle(copy, context);
    }

    // The receiving end: the game runs on one thread here, so queued work runs at once.
    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
