// Stand-in for Starcatcher's main class: its id and fish registry key, and its loading (items, components, its fish
// entity, the rod smithing recipe, the data loaders of its fish, default catch modifiers and effect modifiers, and its
// tooltip lines) when the mod list names it.
package com.wdiscute.starcatcher;

import com.wdiscute.starcatcher.fish.FishLoader;
import com.wdiscute.starcatcher.fish.FishProperties;
import com.wdiscute.starcatcher.modifiers.Modifier;
import com.wdiscute.starcatcher.recipe.RodSmithingRecipe;
import com.wdiscute.starcatcher.registry.SCDataComponents;
import com.wdiscute.starcatcher.registry.SCDataMaps;
import com.wdiscute.starcatcher.registry.SCEntities;
import com.wdiscute.starcatcher.registry.SCItems;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

@Mod(Starcatcher.MOD_ID)
public final class Starcatcher {
    public static final String MOD_ID = "starcatcher";
    // Starcatcher's data registry of fish entries.
    public static final ResourceKey<Registry<FishProperties>> FISH_REGISTRY_KEY =
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath(MOD_ID, "fish"));

    public Starcatcher(IEventBus modBus, ModContainer container) {
        // Its content registers as each holder class loads.
        for (Class<?> content : List.of(SCDataComponents.class, SCItems.class, SCEntities.class,
                RodSmithingRecipe.class)) {
            try {
                Class.forName(content.getName(), true, content.getClassLoader());
            } catch (ClassNotFoundException error) {
                throw new IllegalStateException(error);
            }
        }
        NeoForge.EVENT_BUS.addListener((AddServerReloadListenersEvent event) -> {
            event.addListener(Identifier.fromNamespaceAndPath(MOD_ID, "fish"), new FishLoader());
            event.addListener(Identifier.fromNamespaceAndPath(MOD_ID, "catch_modifiers"), new Modifier.DefaultsLoader());
            event.addListener(Identifier.fromNamespaceAndPath(MOD_ID, "effect_modifiers"), new SCDataMaps.Loader());
        });
        NeoForge.EVENT_BUS.addListener(Modifier::onTooltip);
    }
}
