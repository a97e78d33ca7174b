// Stand-in for Tide's CustomRodManager: only the members this mod calls.
package com.li64.tide.data.rods;

import com.li64.tide.data.item.TideItemData;

import net.minecraft.world.item.ItemStack;

// The line, hook and bobber fitted on a Tide rod, kept on the rod stack.
public final class CustomRodManager {
    private CustomRodManager() {}

    public static boolean hasLine(ItemStack rod) {
        return has(rod, TideItemData.FISHING_LINE);
    }

    public static ItemStack getLine(ItemStack rod) {
        return get(rod, TideItemData.FISHING_LINE);
    }

    public static void setLine(ItemStack rod, ItemStack line) {
        set(rod, TideItemData.FISHING_LINE, line);
    }

    public static boolean hasHook(ItemStack rod) {
        return has(rod, TideItemData.FISHING_HOOK);
    }

    public static ItemStack getHook(ItemStack rod) {
        return get(rod, TideItemData.FISHING_HOOK);
    }

    public static void setHook(ItemStack rod, ItemStack hook) {
        set(rod, TideItemData.FISHING_HOOK, hook);
    }

    public static boolean hasBobber(ItemStack rod) {
        return has(rod, TideItemData.FISHING_BOBBER);
    }

    public static ItemStack getBobber(ItemStack rod) {
        return get(rod, TideItemData.FISHING_BOBBER);
    }

    public static void setBobber(ItemStack rod, ItemStack bobber) {
        set(rod, TideItemData.FISHING_BOBBER, bobber);
    }

    private static boolean has(ItemStack rod, TideItemData.Entry<ItemStack> part) {
        return !part.getOrDefault(rod, ItemStack.EMPTY).isEmpty();
    }

    private static ItemStack get(ItemStack rod, TideItemData.Entry<ItemStack> part) {
        return part.getOrDefault(rod, ItemStack.EMPTY);
    }

    // An empty part takes the slot off the rod.
    private static void set(ItemStack rod, TideItemData.Entry<ItemStack> part, ItemStack stack) {
        if (stack.isEmpty()) {
            part.remove(rod);
        } else {
            part.set(rod, stack.copy());
        }
    }
}
