// Stand-in for Tide's TideUtils: only the members this mod calls.
package com.li64.tide.util;

import com.li64.tide.data.SendableDataMap;
import com.li64.tide.data.TideData;
import com.li64.tide.data.fishing.FishData;
import com.li64.tide.data.player.TidePlayerData;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public final class TideUtils {
    private TideUtils() {}

    // Ticks into the current day, 0-23999.
    public static long getTimeOfDay(Level level) {
        return Math.floorMod(level.getDayTime(), 24000L);
    }

    // The nearest biome that is not water, searched in rings of the given step out to the radius.
    public static Optional<Holder<Biome>> findClosestNonWaterBiome(Level level, BlockPos pos, int radius, int step) {
        for (int ring = 0; ring <= radius; ring += Math.max(1, step)) {
            for (int dx = -ring; dx <= ring; dx += Math.max(1, step)) {
                for (int dz = -ring; dz <= ring; dz += Math.max(1, step)) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    Holder<Biome> biome = level.getBiome(pos.offset(dx, 0, dz));
                    if (!biome.is(BiomeTags.IS_OCEAN)) {
                        return Optional.of(biome);
                    }
                }
            }
        }
        return Optional.empty();
    }

    // Tide's temperature, -1 (frozen) to 1 (hot). The stand-in's biomes carry no climate, so
    // every place reads temperate.
    public static float getTemperatureAt(BlockPos pos, Level level) {
        return 0.0F;
    }

    // Whether Tide's fish data has the stack's item as a fish.
    public static boolean isJournalFish(ItemStack stack) {
        SendableDataMap<FishData> fish = TideData.FISH != null ? TideData.FISH.get() : null;
        return fish != null && !stack.isEmpty() && fish.values().stream()
                .anyMatch(data -> data.fish().isBound() && data.fish().value() == stack.getItem());
    }

    public static void tryLogCatch(ItemStack stack, ServerPlayer player) {
        if (isJournalFish(stack)) {
            TidePlayerData.getOrCreate(player).logCatch(stack);
        }
    }
}
