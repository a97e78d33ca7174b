// Stand-in for Aquaculture's AquaItems: only the members this mod calls.
package com.teammetallurgy.aquaculture.init;

import com.teammetallurgy.aquaculture.Aquaculture;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

// Aquaculture's items this mod names, registered as aquaculture:<name>.
public final class AquaItems {
    public static final DeferredHolder<Item, Item> FISH_FILLET = register("fish_fillet", 64);
    public static final DeferredHolder<Item, Item> FISH_BONES = register("fish_bones", 64);
    public static final DeferredHolder<Item, Item> FISHING_LINE = register("fishing_line", 1);
    public static final DeferredHolder<Item, Item> BOBBER = register("bobber", 1);
    public static final DeferredHolder<Item, Item> WOODEN_FILLET_KNIFE = register("wooden_fillet_knife", 1);

    private AquaItems() {}

    private static DeferredHolder<Item, Item> register(String name, int stack) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, name));
        Registry.register(BuiltInRegistries.ITEM, key.identifier(), new Item(new Item.Properties().stacksTo(stack).setId(key)));
        return DeferredHolder.create(key);
    }
}
