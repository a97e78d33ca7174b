// Stand-in for com.galtaria.diegesis.api.Diegesis: only the members this mod calls.
package com.galtaria.diegesis.api;

import com.galtaria.diegesis.api.station.StationType;

import net.minecraft.resources.Identifier;

public final class Diegesis {
    private Diegesis() {}

    public static StationType.Builder station(Identifier id) {
        return new StationType.Builder(id);
    }
}
