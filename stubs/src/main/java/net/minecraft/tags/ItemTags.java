// Stand-in for net.minecraft.tags.ItemTags: the vanilla item tags this mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> FISHES = bind("fishes");
    public static final TagKey<Item> LOGS = bind("logs");
    public static final TagKey<Item> PLANKS = bind("planks");

    private ItemTags() {
    }

    private static TagKey<Item> bind(String name) {
        return create(Identifier.withDefaultNamespace(name));
    }

    public static TagKey<Item> create(Identifier name) {
        return TagKey.create(Registries.ITEM, name);
    }
}
