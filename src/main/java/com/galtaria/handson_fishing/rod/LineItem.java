package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.look.LineStyle;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A line you stock a reel with; besides its colour it carries only the {@link LineStyle} it is drawn in. */
public final class LineItem extends DyedTackleItem {
    /**
     * The style styleOf reports for stacks of this item.
     */
    private final LineStyle style;

    public LineItem(final Properties properties, final LineStyle style, final int defaultColor) {
        super(properties, defaultColor);
        this.style = style;
    }

    public LineStyle style() {
        return this.style;
    }

    /** The style {@code line} carries: its own item's, else plain. */
    public static LineStyle styleOf(final ItemStack line) {
        // Any stack whose item is not a LineItem, vanilla string or an empty stack included, reads
        // as PLAIN.
        return line.getItem() instanceof LineItem lineItem
                ? lineItem.style
                : LineStyle.PLAIN;
    }
}
