// Stand-in for Tide's SeasonsCompat: only the members this mod calls.
package com.li64.tide.compat.seasons;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class SeasonsCompat {
    private SeasonsCompat() {}

    // The season from a seasons mod; null, as none is present with this stand-in.
    @Nullable
    public static Season getSeason(Level level) {
        return null;
    }

    public enum Season {
        SPRING,
        SUMMER,
        AUTUMN,
        WINTER
    }
}
