// Stand-in for Starcatcher's SCItems: its items the mod names or reads by id, registered as starcatcher:<name> when
// Starcatcher loads.
package com.wdiscute.starcatcher.registry;

import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.starcatcher.registry.items.StarcatcherFishingRodItem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class SCItems {
    public static final Supplier<Item> MESSAGE_IN_A_BOTTLE = register("message_in_a_bottle", 1);
    public static final Supplier<Item> UNKNOWN_FISH = register("unknown_fish", 64);
    public static final Supplier<Item> GUIDE = register("starcatcher_guide", 1);
    public static final Supplier<Item> STARCAUGHT_BUCKET = register("starcaught_bucket", 1);
    public static final Supplier<Item> STARCAUGHT_LAVA_BUCKET = register("starcaught_lava_bucket", 1);

    static {
        for (String rod : List.of("starcatcher_rod", "azure_rod", "iceborn_rod", "copper_rod", "amethyst_rod",
                "cherry_rod", "bamboo_rod", "coral_rod", "blaze_rod", "ender_rod", "sculk_rod", "golden_rod",
                "prismarine_rod")) {
            Identifier id = Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, rod);
            Registry.register(BuiltInRegistries.ITEM, id, new StarcatcherFishingRodItem(
                    new Item.Properties().durability(250).setId(ResourceKey.create(Registries.ITEM, id))));
        }
        // Its hooks, bobbers and baits.
        for (String tackle : List.of("hook", "vanilla_hook", "wood_hook", "gold_hook", "heavy_hook", "split_hook",
                "copper_hook", "exposed_copper_hook", "weathered_copper_hook", "oxidised_copper_hook", "amethyst_hook",
                "shiny_hook", "mossy_hook", "stone_hook", "echoing_hook", "frozen_hook", "rusty_hook", "bobber",
                "vanilla_bobber", "steady_bobber", "clear_bobber", "golden_bobber", "glowing_bobber", "dripstone_bobber",
                "leaf_bobber", "slimey_bobber", "cloud_bobber", "worm", "almighty_worm", "seeking_worm", "gunpowder_bait",
                "cherry_bait", "lush_bait", "sculk_bait", "dripstone_bait", "murkwater_bait", "targeted_bait",
                "legendary_bait", "meteorological_bait")) {
            register(tackle, 64);
        }
        // Its fish and the other things its fish entries are caught as.
        for (String caught : List.of("aquamarine_pike", "crystalback_minnow", "lilac_minnow", "sun_seeking_carp",
                "voidfin", "chorus_minnow", "boot", "trophy_copper")) {
            register(caught, 64);
        }
    }

    private SCItems() {}

    private static Supplier<Item> register(String name, int stack) {
        Identifier id = Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, name);
        Item item = Registry.register(BuiltInRegistries.ITEM, id,
                new Item(new Item.Properties().stacksTo(stack).setId(ResourceKey.create(Registries.ITEM, id))));
        return () -> item;
    }
}
