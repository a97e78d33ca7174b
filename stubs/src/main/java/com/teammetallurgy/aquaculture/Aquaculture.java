// Stand-in for Aquaculture's main class: its id, its tab, and its loading (items, components, sounds, entities and
// the fillet recipe) when the mod list names it.
package com.teammetallurgy.aquaculture;

import com.teammetallurgy.aquaculture.init.AquaDataComponents;
import com.teammetallurgy.aquaculture.init.AquaEntities;
import com.teammetallurgy.aquaculture.init.AquaItems;
import com.teammetallurgy.aquaculture.init.AquaSounds;
import com.teammetallurgy.aquaculture.item.crafting.FishFilletRecipe;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;

@Mod(Aquaculture.MOD_ID)
public final class Aquaculture {
    public static final String MOD_ID = "aquaculture";
    // Aquaculture's creative tab, by key.
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> GROUP = DeferredHolder.create(
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath(MOD_ID, "group")));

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
    }
}
