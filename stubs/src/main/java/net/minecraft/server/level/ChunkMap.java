// Stand-in for Minecraft's ChunkMap: which players of a level see a chunk.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    public static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    // The players whose chunk is within the view distance of this one (on its edge too unless onlyOnEdge is false).
    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean onlyOnEdge) {
        List<ServerPlayer> seeing = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            ChunkPos at = new ChunkPos(player.blockPosition());
            // Every player shares the fixed VIEW_DISTANCE here; the game uses each player's own
            // view distance.
            int distance = Math.max(Math.abs(at.x() - pos.x()), Math.abs(at.z() - pos.z()));
            if (onlyOnEdge ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE) seeing.add(player);
        }
        return seeing;
    }
}
