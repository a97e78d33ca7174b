// Stand-in for Tide's CatchResult: only the members this mod calls.
package com.li64.tide.data.fishing;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CatchResult(List<ItemStack> items) {
    public CatchResult {
        items = List.copyOf(items);
    }
}
