// Stand-in for com.galtaria.diegesis.api.state.SlotRules: only the members this mod calls.
package com.galtaria.diegesis.api.state;

public final class SlotRules {
    public static final SlotRules DEFAULT = new SlotRules(false, 64);

    private final boolean kept;
    private final int maxStack;

    private SlotRules(boolean kept, int maxStack) {
        this.kept = kept;
        this.maxStack = maxStack;
    }

    // Kept: the slot's items stay where the storage keeps them when the station closes.
    public SlotRules kept() {
        return new SlotRules(true, maxStack);
    }

    public SlotRules maxStack(int maxStack) {
        return new SlotRules(kept, maxStack);
    }

    public boolean isKept() {
        return kept;
    }

    public int stackLimit() {
        return maxStack;
    }
}
