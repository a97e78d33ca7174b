// Stand-in for Starcatcher's LuckRestriction: only the members this mod calls.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonObject;
import com.wdiscute.starcatcher.fish.FishProperties;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// The fish bites only for an angler with at least this much luck.
public class LuckRestriction extends AbstractFishRestriction {
    static final String TYPE = "luck_restriction";

    private final float minimum;

    public LuckRestriction(float minimum) {
        this.minimum = minimum;
    }

    static LuckRestriction fromJson(JsonObject json) {
        return new LuckRestriction(json.get("minimum").getAsFloat());
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected JsonObject fields() {
        JsonObject json = new JsonObject();
        json.addProperty("minimum", minimum);
        return json;
    }

    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        return who instanceof Player player && player.getLuck() >= minimum ? 0 : IMPOSSIBLE;
    }
}
