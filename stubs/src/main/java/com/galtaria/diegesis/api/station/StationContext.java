// Stand-in for com.galtaria.diegesis.api.station.StationContext: only the members this mod calls.
package com.galtaria.diegesis.api.station;

import com.galtaria.diegesis.api.state.StationState;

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

    void setLogic(StationLogic logic) {
        this.logic = logic;
    }
}
