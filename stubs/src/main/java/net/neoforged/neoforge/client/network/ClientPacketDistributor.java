// Stand-in for net.neoforged.neoforge.client.network.ClientPacketDistributor: sends payloads to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    // The client's connection is to the server of this process, as the player whose id the local player has;
    // with no such player joined nothing is sent.
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // NeoForge writes payloads to the client's connection, while this stub hands them straight
        // to the server running in this process.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        LocalPlayer local = Minecraft.getInstance().player;
        ServerPlayer sender = server == null || local == null ? null : server.getPlayerList().getPlayer(local.getUUID());
        if (sender == null) {
            return;
        }
        NetworkRegistry.deliver(payload, PacketFlow.SERVERBOUND, server.registryAccess(), sender);
        for (CustomPacketPayload more : payloads) {
            NetworkRegistry.deliver(more, PacketFlow.SERVERBOUND, server.registryAccess(), sender);
        }
    }
}
