// Stand-in for com.galtaria.diegesis.api.station.StationLogic: only the members this mod calls.
package com.galtaria.diegesis.api.station;

import com.galtaria.diegesis.api.state.SlotRef;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface StationLogic {
    default void onTaken(StationContext station, Player player, SlotRef slot, ItemStack taken) {
    }

    default void onCustomAction(StationContext station, Player player, String action, CompoundTag data) {
    }
}
