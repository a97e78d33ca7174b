// Stand-in for Tide's FishData: only the members this mod calls.
package com.li64.tide.data.fishing;

import com.li64.tide.data.fishing.conditions.FishingCondition;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// One of Tide's fish: the item, its weight in the pool, the conditions it bites under, where it
// lives and how long it grows.
public record FishData(Holder<Item> fish, double weight, List<FishingCondition> conditions, Profile profile,
        Optional<SizeData> size) {
    public FishData {
        conditions = List.copyOf(conditions);
    }

    public boolean isValid() {
        return fish.isBound();
    }

    public double weight(FishingContext context) {
        return weight;
    }

    public boolean shouldKeep(FishingContext context) {
        return conditions.stream().allMatch(condition -> condition.test(context));
    }

    public CatchResult getResult(FishingContext context) {
        return new CatchResult(List.of(new ItemStack(fish)));
    }

    public record Profile(Optional<String> location, Group group) {}

    public enum Group {
        FRESHWATER,
        SALTWATER,
        UNDERGROUND,
        LAVA,
        VOID
    }
}
