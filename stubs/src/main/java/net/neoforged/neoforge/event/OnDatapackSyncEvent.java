// Stand-in for NeoForge's OnDatapackSyncEvent: datapack data is being sent to one joining player or to all players.
package net.neoforged.neoforge.event;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import org.jetbrains.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final List<ServerPlayer> players;
    private final @Nullable ServerPlayer player;

    // player is the one joining, or null when a reload syncs every player in players.
    public OnDatapackSyncEvent(List<ServerPlayer> players, @Nullable ServerPlayer player) {
        this.players = players;
        this.player = player;
    }

    public Stream<ServerPlayer> getRelevantPlayers() {
        return player == null ? players.stream() : Stream.of(player);
    }
}
