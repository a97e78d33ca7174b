// Stand-in for com.galtaria.diegesis.api.state.SlotRef: only the members this mod calls.
package com.galtaria.diegesis.api.state;

public record SlotRef(String group, int index) {
    public static SlotRef of(String group, int index) {
        return new SlotRef(group, index);
    }
}
