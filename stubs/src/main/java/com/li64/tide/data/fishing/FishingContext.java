// Stand-in for Tide's FishingContext: only the members this mod calls.
package com.li64.tide.data.fishing;

import com.li64.tide.compat.seasons.SeasonsCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// Everything Tide judges one cast by. landBiome is the nearest biome that is not water.
public record FishingContext(ServerLevel level, @Nullable Player player, ItemStack rod, RandomSource rng, Vec3 pos,
        BlockPos blockPos, int luck, String medium, Holder<Biome> biome, Holder<Biome> landBiome,
        ResourceKey<Level> dimension, float temperature, int moonPhase, @Nullable SeasonsCompat.Season season) {}
