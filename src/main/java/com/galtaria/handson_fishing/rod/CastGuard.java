package com.galtaria.handson_fishing.rod;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Holds off a fresh cast for a player for a few ticks after {@link #block}, so one click can't both end a
 * line and throw another.
 */
public final class CastGuard {
    /** How many ticks a hold lasts after the last check. */
    private static final long RELEASE = 6L;

    /**
     * Weak keys let a player object that is no longer referenced drop out. The synchronized
     * wrapper covers each single call, not a get followed by a put.
     */
    private static final Map<Player, Long> UNTIL = Collections.synchronizedMap(new WeakHashMap<>());

    private CastGuard() {
    }

    public static void block(final Player player) {
        // Measured in the player's level game time, e.g. block at tick 100 holds until 106.
        UNTIL.put(player, player.level().getGameTime() + RELEASE);
    }

    public static boolean held(final Player player) {
        var until = UNTIL.get(player);
        long now = player.level().getGameTime();

        // The bound is inclusive: with until at 106, tick 106 is still held and 107 releases and
        // clears the entry.
        if (until == null || now > until) {
            UNTIL.remove(player);
            return false;
        }

        // Keep re-arming: while checks keep arriving, the hold is extended.
        UNTIL.put(player, now + RELEASE);
        return true;
    }
}
