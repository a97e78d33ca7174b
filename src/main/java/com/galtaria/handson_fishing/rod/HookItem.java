/*
 * Binds one HookKind to an item at construction and returns it unchanged from kind().
 */
package com.galtaria.handson_fishing.rod;

import net.minecraft.world.item.Item;

/** A hook item, carrying its {@link HookKind}. */
public final class HookItem extends Item {
    /**
     * Held on the item, not the stack, so every stack of this item shares one kind.
     */
    private final HookKind kind;

    public HookItem(final Properties properties, final HookKind kind) {
        super(properties);
        this.kind = kind;
    }

    public HookKind kind() {
        return kind;
    }
}
