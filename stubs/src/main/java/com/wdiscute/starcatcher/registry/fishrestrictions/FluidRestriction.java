// Stand-in for Starcatcher's fluid restriction (type "fluid"): the fish bites only in one of the named fluids.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonObject;
import com.wdiscute.starcatcher.fish.FishProperties;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

// A fluid id also takes in the fluids of the fluid tag of that id (minecraft:water takes flowing water too);
// minecraft:empty is the open air.
public class FluidRestriction extends AbstractFishRestriction {
    static final String TYPE = "fluid";

    private final List<Identifier> fluids;

    FluidRestriction(JsonObject json) {
        super(json);
        this.fluids = ids(json, "fluids");
    }

    @Override
    protected String type() {
        return TYPE;
    }

    // The fluid the tackle is in, or, with none there, the one it rests on.
    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        BlockPos at = who.blockPosition();
        FluidState fluid = level.getFluidState(at).isEmpty() ? level.getFluidState(at.below()) : level.getFluidState(at);
        for (Identifier id : fluids) {
            if (fluid.is(BuiltInRegistries.FLUID.getValue(id)) || fluid.is(TagKey.create(Registries.FLUID, id))) {
                return 0;
            }
        }
        return IMPOSSIBLE;
    }
}
