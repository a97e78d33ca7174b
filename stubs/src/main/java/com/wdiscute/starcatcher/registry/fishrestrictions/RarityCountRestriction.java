// Stand-in for Starcatcher's RarityCountRestriction: only the members this mod calls.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonObject;
import com.wdiscute.starcatcher.data.attachments.FishingGuideAttachment;
import com.wdiscute.starcatcher.fish.FishApi;
import com.wdiscute.starcatcher.fish.FishProperties;
import com.wdiscute.starcatcher.fish.Rarity;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// The fish bites only once the angler has caught this many kinds of the given rarity.
public class RarityCountRestriction extends AbstractFishRestriction {
    static final String TYPE = "rarity_count";

    private final Rarity rarity;
    private final int count;

    RarityCountRestriction(JsonObject json) {
        super(json);
        this.rarity = Rarity.valueOf(json.get("rarity").getAsString().toUpperCase(java.util.Locale.ROOT));
        this.count = json.get("count").getAsInt();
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
        Registry<FishProperties> registry = FishApi.getRegistry(level);
        long kinds = FishingGuideAttachment.getFishesCaught(player).keySet().stream()
                .map(registry::getValue)
                .filter(caught -> caught != null && caught.rarity() == rarity)
                .count();
        return kinds >= count ? 0 : IMPOSSIBLE;
    }
}
