// Stand-in for Minecraft's PlayerList: the players who joined the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    // Joins the player: its connection goes into play, it enters its level and the login is announced.
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        player.connection = new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        if (players.remove(player)) player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) return player;
        }
        return null;
    }
}
