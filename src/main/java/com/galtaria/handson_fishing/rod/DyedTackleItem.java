package com.galtaria.handson_fishing.rod;

import net.minecraft.world.item.Item;

/**
 * Tackle that is dyed like cloth: its colour lives in {@code minecraft:dyed_color}, defaulting to a
 * per-item colour.
 */
public class DyedTackleItem extends Item {
    /**
     * RGB shown until the stack gets a dyed_color component; Dyes.color masks it to 24 bits.
     */
    private final int defaultColor;

    public DyedTackleItem(final Properties properties, final int defaultColor) {
        super(properties);
        this.defaultColor = defaultColor;
    }

    public int defaultColor() {
        return defaultColor;
    }
}
