// Stand-in for Tide's main class: its config and fishing manager, and its loading (rods, hooks, line, fish, item data
// and the data loader of its fish) when the mod list names it.
package com.li64.tide;

import com.li64.tide.config.TideServerConfig;
import com.li64.tide.data.TideDataLoader;
import com.li64.tide.data.fishing.FishingContext;
import com.li64.tide.data.item.TideItemData;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

@Mod(Tide.MOD_ID)
public final class Tide {
    public static final String MOD_ID = "tide";
    public static final TideServerConfig SERVER_CONFIG = new TideServerConfig();
    public static final FishingManager FISHING_MANAGER = new FishingManager();

    public Tide(IEventBus modBus, ModContainer container) {
        // Its item data registers as the class loads.
        TideItemData.BAIT_CONTENTS.type();
        for (String rod : List.of("stone", "iron", "golden", "crystal", "diamond", "netherite", "midas")) {
            item(rod + "_fishing_rod", new Item.Properties().durability(100));
        }
        for (String hook : List.of("", "iron_", "lavaproof_", "void_", "warm_", "cold_", "twilight_")) {
            item(hook + "fishing_hook", new Item.Properties());
        }
        item("fishing_line", new Item.Properties());
        for (String fish : List.of("trout", "mackerel", "ember_koi", "void_eel")) {
            item(fish, new Item.Properties());
        }
        // Tide's share of a catch: fish against crates.
        FISHING_MANAGER.getFishSelector().setWeight(100);
        FISHING_MANAGER.getCrateSelector().setWeight(5);
        NeoForge.EVENT_BUS.addListener((AddServerReloadListenersEvent event) ->
                event.addListener(Identifier.fromNamespaceAndPath(MOD_ID, "fish"), new TideDataLoader()));
    }

    private static void item(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, name));
        Registry.register(BuiltInRegistries.ITEM, key.identifier(), new Item(properties.setId(key)));
    }

    // How a cast's catch is shared between fish and crates.
    public static final class FishingManager {
        private final Selector fish = new Selector();
        private final Selector crates = new Selector();

        public Selector getFishSelector() {
            return fish;
        }

        public Selector getCrateSelector() {
            return crates;
        }
    }

    // A share of the catch; 0 until Tide sets it.
    public static final class Selector {
        private double weight;

        public double weight(FishingContext context) {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }
    }
}
