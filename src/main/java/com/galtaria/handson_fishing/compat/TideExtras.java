package com.galtaria.handson_fishing.compat;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Everything Tide brings to one pull.
 *
 * <ul>
 *   <li>{@code items} — the stacks Tide adds.</li>
 *   <li>{@code fishOnly} — whether only fish may be caught.</li>
 * </ul>
 */
public record TideExtras(List<ItemStack> items, boolean fishOnly) {

    /** What Tide hands over when there is nothing to add — no extras, no override. */
    public static final TideExtras NONE = new TideExtras(List.of(), false);
}
