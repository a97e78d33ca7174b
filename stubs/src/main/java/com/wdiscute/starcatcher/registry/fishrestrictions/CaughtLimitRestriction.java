// Stand-in for Starcatcher's CaughtLimitRestriction: only the members this mod calls.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonObject;
import com.wdiscute.starcatcher.data.FishCaughtCounter;
import com.wdiscute.starcatcher.data.attachments.FishingGuideAttachment;
import com.wdiscute.starcatcher.fish.FishApi;
import com.wdiscute.starcatcher.fish.FishProperties;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// The fish can be caught at most this many times by one angler.
public class CaughtLimitRestriction extends AbstractFishRestriction {
    static final String TYPE = "caught_limit";

    private final int limit;

    CaughtLimitRestriction(JsonObject json) {
        super(json);
        this.limit = json.get("limit").getAsInt();
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        if (!(who instanceof Player player)) {
            return 0;
        }
        FishCaughtCounter counter = FishingGuideAttachment.getFishesCaught(player).get(FishApi.getKey(level, fp));
        return counter != null && counter.count() >= limit ? IMPOSSIBLE : 0;
    }
}
