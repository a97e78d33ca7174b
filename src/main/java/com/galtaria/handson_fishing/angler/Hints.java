package com.galtaria.handson_fishing.angler;

import com.galtaria.handson_fishing.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * One-time tips shown on the action bar.
 *
 * <p>One hint per kind per player, ever (a {@code hint_*} mark in their
 * progress). Never a chat line; the action bar is the quiet place for a tip,
 * and hints can be turned off in the config.
 */
public final class Hints {
    // The kinds.
    public static final String NO_BAIT = "no_bait";
    public static final String MISSED = "missed";
    public static final String TOO_STRONG = "too_strong";
    public static final String SHY = "shy";
    public static final String MONSTER = "monster";
    public static final String MONSTER_ALONE = "monster_alone";
    public static final String LANDED = "landed";
    public static final String TORN = "torn";
    public static final String THROWN = "thrown";
    public static final String SIDE = "side";
    public static final String CAST_FAR = "cast_far";
    public static final String JOURNAL = "journal";
    public static final String SPOON_HIT = "spoon_hit";

    /** Ticks after a catch before some hints may speak. */
    public static final int AFTER_CATCH = 60;

    /** Scheduled action-bar hints, fired later on the player's own game clock. */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /** One scheduled hint: which one, and the game time it speaks at. */
    private record Pending(String hint, long at) {}

    private Hints() {}

    /**
     * Shows {@code hint} now if the player hasn't seen it and hints are on;
     * counts the seeing. Returns whether it was shown.
     */
    public static boolean tell(@Nullable Player player, String hint) {
        return tell(player, hint, 0);
    }

    /**
     * As {@link #tell(Player, String)}, speaking {@code delayTicks} later.
     * The hint is marked as seen right away; a newer scheduled hint replaces
     * an older one still waiting.
     */
    public static boolean tell(@Nullable Player player, String hint, int delayTicks) {
        // Client-side players and turned-off hints return before anything is marked, so the hint
        // stays unspent for later.
        if (!(player instanceof ServerPlayer angler) || !Config.hints()) return false;
        // This marks the hint as seen before it speaks, so a delayed hint that never fires is
        // still spent.
        if (!AnglerProgress.of(angler).first("hint_" + hint)) return false;
        if (delayTicks <= 0) show(angler, hint);
        else PENDING.put(angler.getUUID(), new Pending(hint, angler.level().getGameTime() + delayTicks));
        return true;
    }

    /** Fires scheduled hints when their time comes. Called on player tick. */
    public static void onTick(PlayerTickEvent.Post event) {
        // This is a cheap exit for the usual case, where nothing waits. It runs every player tick.
        if (PENDING.isEmpty() || !(event.getEntity() instanceof ServerPlayer player)) return;
        Pending pending = PENDING.get(player.getUUID());
        // The hint fires on the first tick at or after its time. A 60-tick delay set at game time
        // 1000 speaks at 1060.
        if (pending == null || player.level().getGameTime() < pending.at) return;
        // The hint is removed before showing, so it fires only once.
        PENDING.remove(player.getUUID());
        show(player, pending.hint);
    }

    /** Drops the waiting hints when the server stops. */
    public static void clear() {
        PENDING.clear();
    }

    private static void show(ServerPlayer player, String hint) {
        player.sendOverlayMessage(Component.translatable("hint.handson_fishing." + hint));
    }
}
