// Stand-in for NeoForge's RegisterPayloadHandlersEvent: mods register their payload types and handlers here.
package net.neoforged.neoforge.network.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> registrations = new LinkedHashMap<>();

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version, registrations);
    }

    // What was registered, by payload type.
    public Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> getRegistrations() {
        return Collections.unmodifiableMap(registrations);
    }
}
