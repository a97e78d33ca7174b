// Stand-in for com.galtaria.diegesis.api.state.SlotStorage: only the members this mod calls.
package com.galtaria.diegesis.api.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface SlotStorage {
    int size();

    ItemStack get(int slot);

    void set(int slot, ItemStack stack);

    boolean mayPlace(int slot, ItemStack stack);

    int limit(int slot, ItemStack stack);

    // Plain slots kept by the station itself, for groups with no storage on the held stack.
    static SlotStorage of(int size) {
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
        return new SlotStorage() {
            @Override
            public int size() {
                return size;
            }

            @Override
            public ItemStack get(int slot) {
                return items.get(slot);
            }

            @Override
            public void set(int slot, ItemStack stack) {
                items.set(slot, stack);
            }

            @Override
            public boolean mayPlace(int slot, ItemStack stack) {
                return true;
            }

            @Override
            public int limit(int slot, ItemStack stack) {
                // No limit of its own: the group's SlotRules cap it.
                return Integer.MAX_VALUE;
            }
        };
    }
}
