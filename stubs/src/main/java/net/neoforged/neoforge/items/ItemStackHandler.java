// Stand-in for NeoForge's ItemStackHandler: a fixed number of item slots backed by a list of stacks.
package net.neoforged.neoforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler {
    protected final NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) {
        this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public int getSlots() {
        return stacks.size();
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        // No onContentsChanged callback follows the change, unlike NeoForge's handler.
        stacks.set(slot, stack);
    }
}
