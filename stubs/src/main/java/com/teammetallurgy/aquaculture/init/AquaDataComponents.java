// Stand-in for Aquaculture's AquaDataComponents: only the members this mod calls.
package com.teammetallurgy.aquaculture.init;

import com.teammetallurgy.aquaculture.Aquaculture;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.registries.DeferredHolder;

// Aquaculture's item components this mod reads and writes, registered as aquaculture:<name>.
public final class AquaDataComponents {
    // The four slots of an Aquaculture rod: hook, bait, line, bobber.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> ROD_INVENTORY =
            register("rod_inventory");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> FISH_WEIGHT = register("fish_weight");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> FISH_SIZE = register("fish_size");

    private AquaDataComponents() {}

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name) {
        Identifier id = Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, name);
        // Each component type is built with no codec, unlike Aquaculture's, whose rod inventory
        // stays with a rod through saving.
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id, DataComponentType.<T>builder().build());
        return DeferredHolder.create(ResourceKey.create(Registries.DATA_COMPONENT_TYPE, id));
    }
}
