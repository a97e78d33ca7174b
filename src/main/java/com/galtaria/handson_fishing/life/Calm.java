package com.galtaria.handson_fishing.life;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Walking quietly up to a shoal does not startle it. What scares a fish is a player who has been moving recently,
 * or one sprinting along next to the water.
 */
public final class Calm {
    /** How long, in ticks, a player counts as moving after the last step. */
    private static final long STILL = 40;
    /** Movement per tick below this distance does not count as moving. */
    private static final double STEP = 0.04;

    /** Radius of the startle a sprinting player causes, and how often it is checked. */
    static final double STOMP = 4.5;
    /**
     * With 4, a player whose id is 6 is checked only on ticks where the game time mod 4 is 2.
     */
    static final int STOMP_EVERY = 4;

    /** Weak keys mean a player who logs off leaves nothing behind. */
    private static final Map<Player, Vec3> WAS = new WeakHashMap<>();
    private static final Map<Player, Long> MOVED = new WeakHashMap<>();

    private Calm() {}

    /** One player's watcher, called once a tick for every player on the server. */
    static void tick(ServerLevel level, ServerPlayer player, long now, int fright) {
        // put returns the position from the previous call. On a player's first tick it is null, so
        // a newly seen player does not count as moving yet.
        Vec3 was = WAS.put(player, player.position());
        // Squared against 0.04², or 0.0016, so small drift and jitter below that never mark the
        // player as moving.
        if (was != null && was.distanceToSqr(player.position()) > STEP * STEP) MOVED.put(player, now);

        // A sprinting player on the ground startles nearby fish.
        // Staggered by id so each player is checked only every few ticks.
        if (now % STOMP_EVERY != player.getId() % STOMP_EVERY) return;
        // Only a sprint on land stomps. Swimming players are left to scares().
        if (!player.isSprinting() || !player.onGround() || player.isInWater()) return;
        Startle.at(level, player.position(), STOMP, fright, null);
    }

    /**
     * Would this mob send a fish away? Players only count while they have been moving recently, and never while
     * crouching.
     */
    public static boolean scares(LivingEntity entity) {
        if (!EntitySelector.NO_SPECTATORS.test(entity)) return false;
        // Any non-spectator that is not a player scares fish, whatever it is doing.
        if (!(entity instanceof Player player)) return true;
        if (player.isCrouching()) return false;
        Long moved = MOVED.get(player);
        // A player never seen moving has no entry and never scares. Otherwise it must have moved
        // within the last 40 ticks.
        return moved != null && player.level().getGameTime() - moved < STILL;
    }
}
