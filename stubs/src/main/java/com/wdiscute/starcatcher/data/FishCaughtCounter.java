// Stand-in for Starcatcher's FishCaughtCounter: only the members this mod calls.
package com.wdiscute.starcatcher.data;

import com.wdiscute.starcatcher.data.attachments.FishingGuideAttachment;
import com.wdiscute.starcatcher.fish.CatchInfo;
import com.wdiscute.starcatcher.fish.FishProperties;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

// A guide entry's tally: catches, the fastest catch in ticks, the best percentile (when sized),
// perfect and golden catches.
public record FishCaughtCounter(int count, int fastestTicks, float bestPercentile, int perfects, int goldens) {
    public static FishCaughtCounter create(int ticks, float percentile, boolean perfect, boolean sized, boolean golden) {
        return new FishCaughtCounter(1, ticks, sized ? percentile : 0f, perfect ? 1 : 0, golden ? 1 : 0);
    }

    public FishCaughtCounter getUpdated(int ticks, float percentile, boolean perfect, boolean sized, boolean golden) {
        return new FishCaughtCounter(count + 1, Math.min(fastestTicks, ticks),
                sized ? Math.max(bestPercentile, percentile) : bestPercentile,
                perfects + (perfect ? 1 : 0), goldens + (golden ? 1 : 0));
    }

    // Records a catch of the entry under key in the player's guide, a fish also in the player's fish-caught stat;
    // sync would send it to the client, which this stand-in has no connection for.
    public static void awardFishCaughtCounter(FishProperties fp, @Nullable Identifier key, Player player, int ticks,
            float percentile, boolean perfect, boolean sized, boolean golden, boolean sync) {
        if (key == null) {
            return;
        }
        Map<Identifier, FishCaughtCounter> caught = FishingGuideAttachment.getFishesCaught(player);
        FishCaughtCounter old = caught.get(key);
        caught.put(key, old == null ? create(ticks, percentile, perfect, sized, golden)
                : old.getUpdated(ticks, percentile, perfect, sized, golden));
        FishingGuideAttachment.setFishesCaught(player, caught);
        if (fp.catchInfo().fishEntryType() == CatchInfo.FishEntryType.FISH) {
            player.awardStat(Stats.FISH_CAUGHT, 1);
        }
    }

    // A fish turns golden only once the player has caught its entry before.
    public static boolean canCatchGolden(FishProperties fp, Player player) {
        Identifier key = player.level().registryAccess()
                .lookupOrThrow(com.wdiscute.starcatcher.Starcatcher.FISH_REGISTRY_KEY).getKey(fp);
        return key != null && FishingGuideAttachment.getFishesCaught(player).containsKey(key);
    }
}
