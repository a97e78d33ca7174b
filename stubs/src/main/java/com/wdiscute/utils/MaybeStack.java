// Stand-in for Starcatcher's MaybeStack: only the members this mod calls.
package com.wdiscute.utils;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// A stack that may be empty, as kept in Starcatcher's components and entries.
public record MaybeStack(ItemStack stack) {
    public static final MaybeStack EMPTY = new MaybeStack(ItemStack.EMPTY);

    public ItemStack toStack() {
        return stack;
    }

    public Item toItem() {
        return stack.getItem();
    }
}
