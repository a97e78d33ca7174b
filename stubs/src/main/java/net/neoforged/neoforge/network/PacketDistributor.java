// Stand-in for NeoForge's PacketDistributor: hands payloads from the server to a player's connection.
package net.neoforged.neoforge.network;

import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    // The server's connection layer plugs in here; until it does, nothing is sent.
    private static BiConsumer<ServerPlayer, CustomPacketPayload> toPlayer = (player, payload) -> {
    };

    private PacketDistributor() {
    }

    public static void setPlayerSender(BiConsumer<ServerPlayer, CustomPacketPayload> sender) {
        toPlayer = sender;
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Each payload goes separately to the plugged-in sender, where NeoForge sends them over
        // the player's own connection.
        toPlayer.accept(player, payload);
        for (CustomPacketPayload more : payloads) {
            toPlayer.accept(player, more);
        }
    }
}
