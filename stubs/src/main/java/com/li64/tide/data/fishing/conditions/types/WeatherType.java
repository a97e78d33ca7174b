// Stand-in for Tide's WeatherType: only the members this mod calls.
package com.li64.tide.data.fishing.conditions.types;

import net.minecraft.world.level.Level;

public enum WeatherType {
    CLEAR,
    RAIN,
    STORM;

    public static WeatherType of(Level level) {
        return level.isThundering() ? STORM : level.isRaining() ? RAIN : CLEAR;
    }
}
