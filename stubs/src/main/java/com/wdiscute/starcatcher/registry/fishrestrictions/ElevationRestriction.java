// Stand-in for Starcatcher's elevation restriction (type "elevation_restriction"): the fish bites only between a
// lowest and a highest y, with the key of the place it names.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonObject;
import com.wdiscute.starcatcher.fish.FishProperties;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Either bound may be left out of the JSON.
public class ElevationRestriction extends AbstractFishRestriction {
    static final String TYPE = "elevation_restriction";

    private final int min;
    private final int max;

    ElevationRestriction(JsonObject json) {
        super(json);
        this.min = json.has("min") ? json.get("min").getAsInt() : Integer.MIN_VALUE;
        this.max = json.has("max") ? json.get("max").getAsInt() : Integer.MAX_VALUE;
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        return who.getY() >= min && who.getY() <= max ? 0 : IMPOSSIBLE;
    }
}
