package com.galtaria.handson_fishing.compat;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * What came of a landed catch: whether it counted, a stack given in its place, and whether
 * it is gone.
 */
public record LandedCatch(
        boolean counted,
        @Nullable ItemStack instead,
        boolean gone
) {

    @Nullable
    public ItemStack instead() {
        return instead;
    }

    /** Nothing happened to the catch. */
    public static final LandedCatch NONE = new LandedCatch(false, null, false);
}
