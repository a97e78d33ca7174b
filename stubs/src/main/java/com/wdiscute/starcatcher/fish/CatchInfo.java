// Stand-in for Starcatcher's CatchInfo: only the members this mod calls.
package com.wdiscute.starcatcher.fish;

import com.wdiscute.utils.MaybeStack;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

// What an entry is caught as: its stack, its bucketed stack, and the entity it may spawn instead.
public record CatchInfo(MaybeStack fish, MaybeStack bucketedFish, FishEntryType fishEntryType,
        boolean alwaysSpawnEntity, @Nullable Holder<EntityType<?>> entityToSpawn) {
    public enum FishEntryType {
        FISH,
        ITEM
    }
}
