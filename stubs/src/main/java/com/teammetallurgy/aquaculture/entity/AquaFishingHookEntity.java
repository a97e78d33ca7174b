// Stand-in for Aquaculture's AquaFishingHookEntity: only the members this mod calls.
package com.teammetallurgy.aquaculture.entity;

import com.teammetallurgy.aquaculture.api.fishing.Hook;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// Aquaculture's bobber in the water, carrying the rod's hook and bobber.
public class AquaFishingHookEntity extends FishingHook {
    @Nullable
    private final Hook hook;
    private final ItemStack bobber;

    public AquaFishingHookEntity(EntityType<? extends AquaFishingHookEntity> type, Level level) {
        this(type, level, null, ItemStack.EMPTY);
    }

    public AquaFishingHookEntity(EntityType<? extends AquaFishingHookEntity> type, Level level, @Nullable Hook hook,
            ItemStack bobber) {
        super(type, level);
        this.hook = hook;
        this.bobber = bobber.copy();
    }

    public boolean hasHook() {
        return hook != null;
    }

    @Nullable
    public Hook getHook() {
        return hook;
    }

    public ItemStack getBobber() {
        return bobber;
    }
}
