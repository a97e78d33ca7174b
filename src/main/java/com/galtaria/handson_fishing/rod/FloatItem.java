package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.compat.Starcatcher;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A float you cast, dyed like other tackle and carrying the kind a cast with it draws from. */
public final class FloatItem extends DyedTackleItem {
    /** The kind used when a bobber names none of its own. */
    public static final String DEFAULT_KIND = "aquaculture";

    /**
     * The kind kindOf reports for a stack of this item.
     */
    private final String kind;

    public FloatItem(final Properties properties, final String kind, final int defaultColor) {
        super(properties, defaultColor);
        this.kind = kind;
    }

    public String kind() {
        return kind;
    }

    /** The kind a cast with {@code bobber} draws from: this item's own, or what Starcatcher reports for it. */
    public static String kindOf(final ItemStack bobber) {
        // Any other stack, including an empty one, is answered by Starcatcher, with DEFAULT_KIND
        // passed as its fallback.
        return bobber.getItem() instanceof FloatItem float_
                ? float_.kind
                : Starcatcher.floatKind(bobber, DEFAULT_KIND);
    }
}
