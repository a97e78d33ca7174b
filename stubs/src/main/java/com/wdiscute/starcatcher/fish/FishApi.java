// Stand-in for Starcatcher's FishApi: only the members this mod calls.
package com.wdiscute.starcatcher.fish;

import com.wdiscute.starcatcher.Starcatcher;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class FishApi {
    private FishApi() {}

    public static Registry<FishProperties> getRegistry(Level level) {
        return level.registryAccess().lookupOrThrow(Starcatcher.FISH_REGISTRY_KEY);
    }

    public static List<FishProperties> getAllFPs(Level level) {
        return getRegistry(level).stream().toList();
    }

    public static List<FishProperties> getFishes(Level level) {
        return getRegistry(level).stream()
                .filter(fp -> fp.catchInfo().fishEntryType() == CatchInfo.FishEntryType.FISH).toList();
    }

    public static List<FishProperties> getNonFishes(Level level) {
        return getRegistry(level).stream()
                .filter(fp -> fp.catchInfo().fishEntryType() != CatchInfo.FishEntryType.FISH).toList();
    }

    @Nullable
    public static Identifier getKey(Level level, FishProperties fp) {
        return getRegistry(level).getKey(fp);
    }
}
