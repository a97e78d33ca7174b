// Stand-in for Minecraft's PlayerList: the players who joined the server, and its operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    // Joins the player: its connection goes into play, it enters its level, gets the data packs' data and the
    // login is announced.
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        player.connection = new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(getPlayers(), player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    // Logs the player out: it leaves its level and its connection closes.
    public void remove(ServerPlayer player) {
        // No logged-out event is posted and no player data is saved here, whereas NeoForge's
        // player list posts one as the player leaves.
        if (players.remove(player)) {
            player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
            if (player.connection != null && player.connection.getConnection().channel() != null) {
                player.connection.getConnection().channel().close();
            }
        }
    }

    // As after death: a new body for the same player and connection, keeping NeoForge's "PlayerPersisted" data,
    // placed where the old one was.
    public ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer body = new ServerPlayer(server, player.level(), player.getGameProfile(), player.clientInformation());
        player.getPersistentData().getCompound("PlayerPersisted")
            .ifPresent(kept -> body.getPersistentData().put("PlayerPersisted", kept.copy()));
        body.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        player.remove(Entity.RemovalReason.DISCARDED);
        players.set(players.indexOf(player), body);
        body.connection = new ServerGamePacketListenerImpl(server, player.connection.getConnection(), body,
            CommonListenerCookie.createInitial(body.getGameProfile(), false));
        body.level().addFreshEntity(body);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(body));
        return body;
    }

    public void op(GameProfile profile) {
        // Only the id is recorded here, whereas the game stores the server's operator permission
        // level with the entry and resends that player's permission level.
        ops.add(profile.id());
    }

    public void deop(GameProfile profile) {
        ops.remove(profile.id());
    }

    public boolean isOp(GameProfile profile) {
        // Only the op set counts here, whereas the game also treats a single-player host with
        // commands allowed as an operator.
        return ops.contains(profile.id());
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
