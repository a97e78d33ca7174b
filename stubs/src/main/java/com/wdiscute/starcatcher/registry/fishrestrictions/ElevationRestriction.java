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
    private final String translationOverride;

    public ElevationRestriction(int min, int max, String translationOverride) {
        this.min = min;
        this.max = max;
        this.translationOverride = translationOverride;
    }

    static ElevationRestriction fromJson(JsonObject json) {
        return new ElevationRestriction(json.has("min") ? json.get("min").getAsInt() : Integer.MIN_VALUE,
                json.has("max") ? json.get("max").getAsInt() : Integer.MAX_VALUE,
                json.has("translation_override") ? json.get("translation_override").getAsString() : "");
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected JsonObject fields() {
        JsonObject json = new JsonObject();
        json.addProperty("min", min);
        json.addProperty("max", max);
        json.addProperty("translation_override", translationOverride);
        return json;
    }

    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        return who.getY() >= min && who.getY() <= max ? 0 : IMPOSSIBLE;
    }
}
