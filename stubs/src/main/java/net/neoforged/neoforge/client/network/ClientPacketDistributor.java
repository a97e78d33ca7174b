// Stand-in for net.neoforged.neoforge.client.network.ClientPacketDistributor: sends payloads to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The stand-in client has no connection, so nothing is sent.
    }
}
