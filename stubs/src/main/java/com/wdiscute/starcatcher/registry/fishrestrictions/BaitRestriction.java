// Stand-in for a Starcatcher restriction on the bait (type "bait", this stand-in's own): the catch comes only to a rod
// baited with one of the named items.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonObject;
import com.wdiscute.starcatcher.fish.FishProperties;
import com.wdiscute.starcatcher.registry.SCDataComponents;
import com.wdiscute.utils.MaybeStack;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BaitRestriction extends AbstractFishRestriction {
    static final String TYPE = "bait";

    private final List<Identifier> baits;

    BaitRestriction(JsonObject json) {
        super(json);
        this.baits = ids(json, "baits");
    }

    @Override
    protected String type() {
        return TYPE;
    }

    // The bait is the one the rod carries in its bait component.
    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        MaybeStack bait = SCDataComponents.getOrDefault(rod, SCDataComponents.BAIT, MaybeStack.EMPTY);
        return !bait.toStack().isEmpty() && baits.contains(BuiltInRegistries.ITEM.getKey(bait.toStack().getItem()))
                ? 0 : IMPOSSIBLE;
    }
}
