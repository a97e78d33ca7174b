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

    LuckRestriction(JsonObject json) {
        super(json);
        this.minimum = json.get("minimum").getAsFloat();
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        return who instanceof Player player && player.getLuck() >= minimum ? 0 : IMPOSSIBLE;
    }
}
