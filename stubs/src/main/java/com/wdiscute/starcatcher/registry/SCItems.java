// Stand-in for Starcatcher's SCItems: only the members this mod calls.
package com.wdiscute.starcatcher.registry;

import com.wdiscute.starcatcher.Starcatcher;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

// Starcatcher's items this mod names, registered as starcatcher:<name>.
public final class SCItems {
    public static final Supplier<Item> MESSAGE_IN_A_BOTTLE = register("message_in_a_bottle", 1);
    public static final Supplier<Item> UNKNOWN_FISH = register("unknown_fish", 64);
    public static final Supplier<Item> GUIDE = register("guide", 1);
    public static final Supplier<Item> STARCAUGHT_BUCKET = register("starcaught_bucket", 1);
    public static final Supplier<Item> STARCAUGHT_LAVA_BUCKET = register("starcaught_lava_bucket", 1);

    private SCItems() {}

    private static Supplier<Item> register(String name, int stack) {
        Identifier id = Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, name);
        Item item = Registry.register(BuiltInRegistries.ITEM, id,
                new Item(new Item.Properties().stacksTo(stack).setId(ResourceKey.create(Registries.ITEM, id))));
        return () -> item;
    }
}
