// Stand-in for net.minecraft.world.entity.player.Inventory: 36 item slots, then one per equipment slot but the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int ITEMS = 36;
    // The equipment slots kept after the items; the main hand is the selected item slot.
    private static final List<EquipmentSlot> WORN = List.of(EquipmentSlot.values()).stream()
            .filter(slot -> slot != EquipmentSlot.MAINHAND).toList();

    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(ITEMS, ItemStack.EMPTY));
    private final List<ItemStack> worn = new ArrayList<>(Collections.nCopies(WORN.size(), ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getContainerSize() {
        return ITEMS + WORN.size();
    }

    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return slot < ITEMS ? items.get(slot) : worn.get(slot - ITEMS);
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= getContainerSize()) return;
        if (slot < ITEMS) {
            items.set(slot, stack);
        } else {
            worn.set(slot - ITEMS, stack);
        }
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(count);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    public List<ItemStack> getNonEquipmentItems() {
        return items;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        // Takes any number; Minecraft's throws unless the slot is 0 to 8.
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public ItemStack getEquipped(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? getSelectedItem() : worn.get(WORN.indexOf(slot));
    }

    public void setEquipped(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            items.set(selected, stack);
        } else {
            worn.set(WORN.indexOf(slot), stack);
        }
    }

    // Puts the stack into the item slots, onto matching stacks first, then into empty ones; the stack
    // shrinks by what went in. True when all of it went in.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Fills matching stacks in slot order; Minecraft's tries the selected slot and the offhand
        // first.
        for (int slot = 0; slot < ITEMS && !stack.isEmpty(); slot++) {
            ItemStack there = items.get(slot);
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int moved = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                if (moved > 0) {
                    there.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < ITEMS && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(slot, stack.split(moved));
            }
        }
        // Minecraft's add returns true when any part went in, not only all of it, and in creative
        // mode swallows what does not fit.
        return stack.isEmpty();
    }

    // Adds what fits; the rest is dropped at the player.
    public void placeItemBackInInventory(ItemStack stack) {
        placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
    }

    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack, false, prediction);
        }
    }

    public int countItem(Item item) {
        int count = 0;
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack stack = getItem(slot);
            if (stack.is(item)) count += stack.getCount();
        }
        return count;
    }

    public boolean hasAnyOf(Set<Item> kinds) {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack stack = getItem(slot);
            if (!stack.isEmpty() && kinds.contains(stack.getItem())) return true;
        }
        return false;
    }

    public boolean contains(ItemStack wanted) {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack stack = getItem(slot);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, wanted)) return true;
        }
        return false;
    }
}
