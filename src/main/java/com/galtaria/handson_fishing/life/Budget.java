package com.galtaria.handson_fishing.life;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * A server tick's worth of spending money for the water — how many kept rings and how often a leap gets the
 * go-ahead.
 */
public final class Budget {
    /** A player within this many blocks of a surface event is close enough to see it. */
    public static final double RANGE = 32;

    /** Kept rings per level per tick. */
    private static final int SURFACE_A_TICK = 3;
    /** Ticks before another leap is allowed in the same level. */
    private static final int LEAP_EVERY = 40;

    /**
     * Weak keys let an unloaded level drop its budget without any cleanup call.
     */
    private static final Map<ServerLevel, Budget> LEVELS = new WeakHashMap<>();

    private long tick = -1;
    private int surface;
    private long nextLeap;

    private Budget() {}

    /** Is there anyone near enough to see or hear this? */
    public static boolean watched(ServerLevel level, Vec3 at) {
        for (ServerPlayer player : level.players()) {
            // Squared distances skip the square root: 32 blocks is compared as 1024.
            if (!player.isRemoved() && player.distanceToSqr(at) < RANGE * RANGE) return true;
        }
        return false;
    }

    /** One kept ring, if there is any ration of them left this tick. */
    static boolean surface(ServerLevel level) {
        Budget budget = of(level);
        if (budget.surface >= SURFACE_A_TICK) return false;
        budget.surface++;
        return true;
    }

    /** Is a leap allowed yet? */
    static boolean leapReady(ServerLevel level) {
        return level.getGameTime() >= of(level).nextLeap;
    }

    static void leap(ServerLevel level) {
        // With LEAP_EVERY at 40, a leap at game time 100 blocks others in this level until 140,
        // when leapReady turns true again.
        of(level).nextLeap = level.getGameTime() + LEAP_EVERY;
    }

    /** Budgets are per level and live as long as the level does, but they keep their numbers current themselves. */
    private static Budget of(ServerLevel level) {
        // The ration resets the first time it is asked for in a new game tick, so nothing has to
        // reset it every tick. A tick that never asks changes nothing.
        Budget budget = LEVELS.computeIfAbsent(level, any -> new Budget());
        long now = level.getGameTime();
        if (budget.tick != now) {
            budget.tick = now;
            budget.surface = 0;
        }
        return budget;
    }
}
