// Stand-in for Tide's TidePlayerData: only the members this mod calls.
package com.li64.tide.data.player;

import com.li64.tide.data.item.TideItemData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// A player's fishing journal in Tide: the fish unlocked and what was logged of each.
public class TidePlayerData {
    private static final Map<UUID, TidePlayerData> PLAYERS = new ConcurrentHashMap<>();

    private final Map<Item, FishEntry> fish = new HashMap<>();

    public static TidePlayerData getOrCreate(ServerPlayer player) {
        return PLAYERS.computeIfAbsent(player.getUUID(), id -> new TidePlayerData());
    }

    public synchronized boolean isFishUnlocked(ItemStack stack) {
        return fish.containsKey(stack.getItem());
    }

    public synchronized Optional<FishEntry> getDataFor(Item kind) {
        return Optional.ofNullable(fish.get(kind));
    }

    // Unlocks the fish and adds the catch, with its length when it has one, to its stats.
    public synchronized void logCatch(ItemStack stack) {
        FishEntry entry = fish.computeIfAbsent(stack.getItem(), kind -> new FishEntry());
        double length = TideItemData.FISH_LENGTH.isPresent(stack) ? TideItemData.FISH_LENGTH.get(stack) : 0;
        FishStats old = entry.stats.orElse(new FishStats(0, 0));
        entry.stats = Optional.of(new FishStats(old.caught() + 1, Math.max(old.longestCm(), length)));
    }

    public static class FishEntry {
        public Optional<FishStats> stats = Optional.empty();
    }

    public record FishStats(int caught, double longestCm) {}
}
