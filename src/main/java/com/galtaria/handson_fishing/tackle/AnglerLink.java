package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.rod.RodParts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Angler to tackle lookup, keyed by the angler's UUID. Server and client keep independent maps.
 */
public final class AnglerLink {
    private AnglerLink() {}

    private static final double MAX_DISTANCE = 32.0;

    /**
     * One map per side, picked by the level's isClientSide, so a client copy of a tackle never
     * overwrites or evicts the server entry for the same angler.
     */
    private static final Map<UUID, TackleEntity> SERVER = new HashMap<>();
    private static final Map<UUID, TackleEntity> CLIENT = new HashMap<>();

    /** The angler's tackle on the angler's side, or null. Guards dimension and removal. */
    public static @Nullable TackleEntity of(@Nullable Player angler) {
        if (angler == null) return null;
        TackleEntity tackle = map(angler.level().isClientSide()).get(angler.getUUID());
        // Stale entries are left in the map but read as absent: a removed tackle, or one in
        // another level than the angler, means not fishing.
        if (tackle == null || tackle.isRemoved() || tackle.level() != angler.level()) return null;
        return tackle;
    }

    /** Whether the angler is fishing on the angler's side. */
    public static boolean fishing(@Nullable Player angler) {
        return of(angler) != null;
    }

    /** Every client-side tackle, as a fresh list that is safe to iterate. */
    public static List<TackleEntity> clientTackles() {
        return new ArrayList<>(CLIENT.values());
    }

    /** The tackle currently leading the given fish, or null. */
    public static @Nullable TackleEntity leading(Entity target) {
        // Scans only the server map. Matching needs the same level as well as the same entity id.
        for (TackleEntity tackle : SERVER.values())
            if (!tackle.isRemoved() && tackle.level() == target.level() && tackle.fishId() == target.getId())
                return tackle;
        return null;
    }

    /** Claims the angler's slot for the tackle. A displaced server-side one is discarded. */
    static void link(TackleEntity tackle, UUID angler) {
        // put returns the previous holder. Relinking the same tackle does nothing, and only a
        // server-side displaced tackle is discarded.
        TackleEntity displaced = map(tackle.level().isClientSide()).put(angler, tackle);
        if (displaced != null && displaced != tackle && !displaced.level().isClientSide() && !displaced.isRemoved())
            displaced.discard();
    }

    static void unlink(TackleEntity tackle, @Nullable UUID angler) {
        // Two-argument remove drops the entry only while it still maps to this tackle, so a
        // displaced tackle unlinking late cannot remove its replacement.
        if (angler != null) map(tackle.level().isClientSide()).remove(angler, tackle);
    }

    /** Drops all client entries. */
    public static void clearClient() { CLIENT.clear(); }

    /** Drops client entries that are removed or not in the given level. */
    public static void pruneClient(Level level) {
        if (!CLIENT.isEmpty()) CLIENT.values().removeIf(t -> t.isRemoved() || t.level() != level);
    }

    /** Drops all server entries. */
    public static void clearServer() { SERVER.clear(); }

    /** Drops the entries of both sides that belong to the given level. */
    public static void forgetLevel(Level level) {
        SERVER.values().removeIf(t -> t.level() == level);
        CLIENT.values().removeIf(t -> t.level() == level);
    }

    /** Server-side continuity check. Gone or abandoned ⇒ discards the tackle. */
    static boolean keeps(TackleEntity tackle, @Nullable Player angler) {
        // Distance is compared squared: 32 × 32 = 1024, so a tackle more than 32 blocks away is
        // dropped.
        boolean keeps = angler != null && !angler.isRemoved() && angler.isAlive()
                && angler.level() == tackle.level()
                && tackle.distanceToSqr(angler) <= MAX_DISTANCE * MAX_DISTANCE
                // Outside LIFT, the angler must still hold the rod the line was cast from.
                && (tackle.state() == TackleState.LIFT || holdsCastRod(angler, tackle.rod()));
        // Discarding happens here as a side effect, so a false result means the tackle is already
        // gone.
        if (!keeps && !tackle.isRemoved()) tackle.discard();
        return keeps;
    }

    /** Whether the rod this line was cast from is in either hand. */
    private static boolean holdsCastRod(Player angler, ItemStack cast) {
        RodParts parts = RodParts.of(cast);
        // Compares rod parts rather than stack identity, so any held stack with equal parts
        // counts. A cast stack with no parts never counts, except during LIFT.
        return parts != null && (parts.equals(RodParts.of(angler.getMainHandItem()))
                || parts.equals(RodParts.of(angler.getOffhandItem())));
    }

    /** The hand holding the rod, main hand first. Null if held in neither. */
    public static @Nullable InteractionHand rodHand(Player angler) {
        if (angler.getMainHandItem().getItem() instanceof RodItem) return InteractionHand.MAIN_HAND;
        if (angler.getOffhandItem().getItem() instanceof RodItem) return InteractionHand.OFF_HAND;
        return null;
    }

    /** The rod the angler is holding, wherever it is. */
    public static ItemStack rodInHand(Player angler) {
        InteractionHand hand = rodHand(angler);
        return hand == null ? ItemStack.EMPTY : angler.getItemInHand(hand);
    }

    private static Map<UUID, TackleEntity> map(boolean client) {
        return client ? CLIENT : SERVER;
    }
}
