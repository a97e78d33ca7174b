// Stand-in for Aquaculture's Hook: only the members this mod calls.
package com.teammetallurgy.aquaculture.api.fishing;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

// A kind of hook: its name, its double-catch chance, the catchable range it limits a catch to,
// its own catch sound and the fluids it fishes in.
public class Hook {
    private final String name;
    private final double doubleCatchChance;
    private final int minCatchable;
    private final int maxCatchable;
    @Nullable
    private final SoundEvent catchSound;
    private final List<TagKey<Fluid>> fluids;

    public Hook(String name, double doubleCatchChance, int minCatchable, int maxCatchable,
            @Nullable SoundEvent catchSound, List<TagKey<Fluid>> fluids) {
        this.name = name;
        this.doubleCatchChance = doubleCatchChance;
        this.minCatchable = minCatchable;
        this.maxCatchable = maxCatchable;
        this.catchSound = catchSound;
        this.fluids = List.copyOf(fluids);
    }

    public String getName() {
        return name;
    }

    public double getDoubleCatchChance() {
        return doubleCatchChance;
    }

    public int getMinCatchable() {
        return minCatchable;
    }

    public int getMaxCatchable() {
        return maxCatchable;
    }

    @Nullable
    public SoundEvent getCatchSound() {
        return catchSound;
    }

    public List<TagKey<Fluid>> getFluids() {
        return fluids;
    }

    @Override
    public String toString() {
        return "Hook[" + name + "]";
    }
}
