// Stand-in for com.galtaria.diegesis.api.client.StationBehavior: only the members this mod calls.
package com.galtaria.diegesis.api.client;

import com.galtaria.diegesis.api.state.StationState;

import net.minecraft.world.item.ItemStack;

public interface StationBehavior {
    default void onOpen(StationView view) {
    }

    default void onSceneReady(StationView view) {
    }

    default void onClose(StationView view) {
    }

    default void onStateChanged(StationView view, StationState.Changes changes) {
    }

    default void tick(StationView view) {
    }

    default void frame(StationView view, float dt) {
    }

    // True when the behaviour handled the click.
    default boolean onItemClick(StationView view, String key, ItemStack carried, int button, boolean shift) {
        return false;
    }
}
