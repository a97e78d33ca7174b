// Stand-in for Starcatcher's Tournament: only the members this mod calls.
package com.wdiscute.starcatcher.tournament;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class Tournament {
    public final UUID id;
    public final UUID host;
    public TournamentScoreSettings scoreSettings = new TournamentScoreSettings(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
    public long durationInTicks;
    public final List<PlayerScore> playerScores = new ArrayList<>();

    public Tournament(UUID id, UUID host) {
        this.id = id;
        this.host = host;
    }

    // A tournament with no score rules, no duration and only its host taking part.
    public static Tournament empty(UUID id, ServerPlayer host) {
        Tournament tournament = new Tournament(id, host.getUUID());
        tournament.playerScores.add(new PlayerScore(host.getUUID()));
        return tournament;
    }

    public static class PlayerScore {
        public final UUID uuid;
        public float score;

        public PlayerScore(UUID uuid) {
            this.uuid = uuid;
        }
    }
}
