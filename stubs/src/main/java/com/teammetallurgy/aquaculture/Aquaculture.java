// Stand-in for Aquaculture's main class: its id, its tab of its own items, and its loading (items, components, sounds,
// entities and the fillet recipe) when the mod list names it.
package com.teammetallurgy.aquaculture;

import com.teammetallurgy.aquaculture.init.AquaDataComponents;
import com.teammetallurgy.aquaculture.init.AquaEntities;
import com.teammetallurgy.aquaculture.init.AquaItems;
import com.teammetallurgy.aquaculture.init.AquaSounds;
import com.teammetallurgy.aquaculture.item.crafting.FishFilletRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Aquaculture.MOD_ID)
public final class Aquaculture {
    public static final String MOD_ID = "aquaculture";
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);
    // Its own items, in the order they registered (add-ons' hooks come later and are not among them).
    private static final List<Item> OWN = new ArrayList<>();
    // Aquaculture's creative tab: its own items, under its iron rod.
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> GROUP = TABS.register("group",
            () -> CreativeModeTab.builder().title(Component.translatable("itemGroup." + MOD_ID))
                    .icon(() -> new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(MOD_ID, "iron_fishing_rod"))))
                    .displayItems((parameters, output) -> OWN.forEach(output::accept)).build());

    public Aquaculture(IEventBus modBus, ModContainer container) {
        // Its content registers as each holder class loads.
        for (Class<?> content : List.of(AquaDataComponents.class, AquaSounds.class, AquaItems.class,
                AquaEntities.class, FishFilletRecipe.class)) {
            try {
                Class.forName(content.getName(), true, content.getClassLoader());
            } catch (ClassNotFoundException error) {
                throw new IllegalStateException(error);
            }
        }
        BuiltInRegistries.ITEM.stream().filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(MOD_ID))
                .forEach(OWN::add);
        TABS.register(modBus);
    }
}
