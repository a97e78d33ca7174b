// Stand-in for Diegesis's StationContext: the members this mod calls, and the server's side of an open station.
package com.galtaria.diegesis.api.station;

import com.galtaria.diegesis.api.state.SlotRef;
import com.galtaria.diegesis.api.state.StationState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class StationContext {
    private final StationType type;
    private final ItemStack heldStack;
    private final StationState state;
    private StationLogic logic;

    public StationContext(StationType type, ItemStack heldStack, StationState state) {
        this.type = type;
        this.heldStack = heldStack;
        this.state = state;
    }

    public StationType type() {
        return type;
    }

    public ItemStack heldStack() {
        return heldStack;
    }

    public StationState state() {
        return state;
    }

    public StationLogic logic() {
        return logic;
    }

    // What the server does on a player's clicks in the open station. A click with a carried stack puts as much of it
    // in the slot as the slot's storage and rules let in; false when nothing moved.
    public boolean place(Player player, SlotRef slot) {
        ItemStack carried = player.inventoryMenu.getCarried();
        ItemStack in = state.getItem(slot);
        if (carried.isEmpty() || !state.mayPlace(slot, carried)
                || !in.isEmpty() && !ItemStack.isSameItemSameComponents(in, carried)) {
            return false;
        }
        int moved = Math.min(carried.getCount(), state.limit(slot, carried) - in.getCount());
        if (moved <= 0) {
            return false;
        }
        state.setItem(slot, carried.copyWithCount(in.getCount() + moved));
        carried.shrink(moved);
        player.inventoryMenu.setCarried(carried.isEmpty() ? ItemStack.EMPTY : carried);
        return true;
    }

    // A click with nothing carried takes the slot's stack onto the cursor, then the logic hears of it.
    public ItemStack take(Player player, SlotRef slot) {
        ItemStack taken = state.getItem(slot);
        if (taken.isEmpty() || !player.inventoryMenu.getCarried().isEmpty()) {
            return ItemStack.EMPTY;
        }
        state.setItem(slot, ItemStack.EMPTY);
        player.inventoryMenu.setCarried(taken);
        logic.onTaken(this, player, slot, taken);
        return taken;
    }

    // An action the station's screen sent, such as a click the behaviour handled itself.
    public void action(Player player, String action, CompoundTag data) {
        logic.onCustomAction(this, player, action, data);
    }

    void setLogic(StationLogic logic) {
        this.logic = logic;
    }
}
