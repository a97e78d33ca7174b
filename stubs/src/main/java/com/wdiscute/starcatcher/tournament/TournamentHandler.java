// Stand-in for Starcatcher's TournamentHandler: only the members this mod calls.
package com.wdiscute.starcatcher.tournament;

import com.wdiscute.starcatcher.fish.CatchInfo;
import com.wdiscute.starcatcher.fish.FishProperties;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

// The tournaments running, and the scores their players make.
public final class TournamentHandler {
    private static final List<Tournament> RUNNING = new ArrayList<>();

    private TournamentHandler() {}

    public static synchronized void startTournament(ServerPlayer host, Tournament tournament) {
        RUNNING.add(tournament);
    }

    // Only fish score; a catch that is no fish (junk, a trophy) scores nothing.
    public static synchronized void addScore(ServerPlayer player, FishProperties fp, boolean perfect, float percentile) {
        if (fp.catchInfo().fishEntryType() != CatchInfo.FishEntryType.FISH) {
            return;
        }
        for (Tournament tournament : RUNNING) {
            for (Tournament.PlayerScore entry : tournament.playerScores) {
                if (entry.uuid.equals(player.getUUID())) {
                    entry.score += tournament.scoreSettings.points(fp.rarity(), perfect, percentile);
                }
            }
        }
    }

    public static synchronized void cancelTournament(Level level, Tournament tournament) {
        RUNNING.remove(tournament);
    }
}
