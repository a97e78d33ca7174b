// Stand-in for NeoForge's PayloadRegistrar: registers payload types with their codec, handler, direction and version.
package net.neoforged.neoforge.network.registration;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final Map<CustomPacketPayload.Type<?>, Registration<?>> registrations;

    /**
     * Registrations go into whatever map the caller passes in, unlike NeoForge, whose registrar
     * records payloads in its own network registry, so this stub's results are visible only
     * through that map.
     */
    public PayloadRegistrar(String version, Map<CustomPacketPayload.Type<?>, Registration<?>> registrations) {
        this.version = version;
        this.registrations = registrations;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, PacketFlow.CLIENTBOUND, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, PacketFlow.SERVERBOUND, version));
    }

    private PayloadRegistrar add(Registration<?> registration) {
        if (registrations.putIfAbsent(registration.type(), registration) != null) {
            throw new IllegalStateException("Payload " + registration.type().id() + " is registered twice");
        }
        return this;
    }

    // flow is the direction the payload travels in.
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, PacketFlow flow,
            String version) {
    }
}
