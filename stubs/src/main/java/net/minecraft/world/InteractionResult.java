// Stand-in for Minecraft's InteractionResult: the outcome of a use, and whether it took the action.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
