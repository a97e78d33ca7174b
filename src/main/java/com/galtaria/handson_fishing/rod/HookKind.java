package com.galtaria.handson_fishing.rod;

import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

/** What a hook does to a catch. */
public record HookKind(
        String name,
        double doubleCatch,
        int minCatchable,
        int maxCatchable,
        @Nullable SoundEvent catchSound) {

    /** No hook at all; see {@link #isNone}. */
    public static final HookKind NONE = plain("");

    public static final HookKind BONE = plain("bone");
    public static final HookKind IRON = plain("iron");
    public static final HookKind GOLD = plain("gold");

    /** A hook with no reaction of its own. */
    private static HookKind plain(final String name) {
        // Zero double-catch chance, zero catchable bounds, and no catch sound.
        return new HookKind(name, 0.0, 0, 0, null);
    }

    public boolean isNone() {
        // Compares by name, so any kind built with an empty name counts as none, not only NONE.
        return this.name.isEmpty();
    }

    /**
     * Overridden only to mark the accessor nullable, as plain() leaves it null.
     */
    @Override
    public @Nullable SoundEvent catchSound() {
        return catchSound;
    }
}
