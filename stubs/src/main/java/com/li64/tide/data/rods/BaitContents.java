// Stand-in for Tide's BaitContents: only the members this mod calls.
package com.li64.tide.data.rods;

import java.util.List;

import net.minecraft.world.item.ItemStack;

// The baits loaded on a Tide rod.
public record BaitContents(List<ItemStack> items) {
    public BaitContents {
        items = List.copyOf(items);
    }

    public BaitContents() {
        this(List.of());
    }
}
