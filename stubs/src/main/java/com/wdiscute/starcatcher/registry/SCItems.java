// Stand-in for Starcatcher's SCItems: its items the mod names or reads by id (and the fish of its data), registered as
// starcatcher:<name> when Starcatcher loads.
package com.wdiscute.starcatcher.registry;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.starcatcher.modifiers.Modifier;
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
        // Its hooks, bobbers and baits; its gold hook and golden bobber carry golden chances.
        for (String tackle : List.of("hook", "vanilla_hook", "wood_hook", "heavy_hook", "split_hook",
                "copper_hook", "exposed_copper_hook", "weathered_copper_hook", "oxidised_copper_hook", "amethyst_hook",
                "shiny_hook", "mossy_hook", "stone_hook", "echoing_hook", "frozen_hook", "rusty_hook", "bobber",
                "vanilla_bobber", "steady_bobber", "clear_bobber", "glowing_bobber", "dripstone_bobber",
                "leaf_bobber", "slimey_bobber", "cloud_bobber", "worm", "almighty_worm", "seeking_worm", "gunpowder_bait",
                "cherry_bait", "lush_bait", "sculk_bait", "dripstone_bait", "murkwater_bait", "targeted_bait",
                "legendary_bait", "meteorological_bait")) {
            register(tackle, 64);
        }
        withModifiers("gold_hook", 64, modifier("extra_golden_chance", "weight", 0.05));
        withModifiers("golden_bobber", 64, modifier("extra_golden_chance", "weight", 0.1, "only_for_perfect_catch", true));
        // Its fish and the other things its fish entries are caught as.
        for (String caught : List.of("aquamarine_pike", "crystalback_minnow", "lilac_minnow", "sun_seeking_carp",
                "voidfin", "chorus_minnow", "amber_dace", "ash_loach", "bramble_bream", "brook_glider", "clay_gudgeon",
                "dew_shiner", "dusk_rudd", "fern_chub", "flint_sculpin", "frost_whitefish", "glass_smelt", "gravel_goby",
                "harbor_sprat", "hazel_tench", "ivory_ide", "kelp_wrasse", "lantern_perch", "lichen_loach",
                "marsh_mudfish", "meadow_bleak", "mist_grayling", "moss_barbel", "nettle_darter", "oak_bullhead",
                "opal_herring", "pearl_char", "pebble_stickleback", "pine_pickerel", "rain_roach", "reed_pike",
                "river_sunfish", "rose_killifish", "rust_burbot", "sand_flounder", "shale_sturgeon", "silt_catfish",
                "slate_zander", "spruce_trout", "storm_mackerel", "tide_sardine", "willow_carp", "wren_minnow",
                "cave_blindfish", "dripstone_eel", "geode_tetra", "deep_lanternfish", "magma_gar", "cinder_koi",
                "boot", "clam", "trophy_copper")) {
            register(caught, 64);
        }
        // Its hats, each with the modifiers it gives the angler who wears it.
        withModifiers("fisherman_hat_green", 1, modifier("extra_exp_based_on_performance"),
                modifier("adjust_decay_rate", "multiplier", 1.25));
        withModifiers("fisherman_hat_cyan", 1, modifier("adjust_decay_rate", "multiplier", 0.75),
                modifier("fish_messages", "chance", 0.1));
        withModifiers("fisherman_hat_magenta", 1, modifier("adjust_handle_speed", "multiplier", 1.25));
        withModifiers("fisherman_hat_light_gray", 1, modifier("extra_base_catch", "count", 1),
                modifier("cancel_golden"), modifier("hide_catch", "weight", 1));
    }

    private SCItems() {}

    private static Supplier<Item> register(String name, int stack) {
        return withModifiers(name, stack);
    }

    private static Supplier<Item> withModifiers(String name, int stack, Modifier... modifiers) {
        Identifier id = Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, name);
        Item.Properties properties = new Item.Properties().stacksTo(stack).setId(ResourceKey.create(Registries.ITEM, id));
        if (modifiers.length > 0) {
            properties.component(SCDataComponents.MODIFIERS.get(), List.of(modifiers));
        }
        // Every item made here, hats included, is a plain Item with no equippable component, so a
        // player cannot put a hat on from the inventory as Starcatcher's hats are worn; only
        // commands or code can fill the head slot that Modifier.getModifiers reads.
        Item item = Registry.register(BuiltInRegistries.ITEM, id, new Item(properties));
        return () -> item;
    }

    // A modifier of the type starcatcher:<type>, with fields given as name, value, name, value...
    private static Modifier modifier(String type, Object... fields) {
        JsonObject json = new JsonObject();
        json.addProperty("type", Starcatcher.MOD_ID + ":" + type);
        for (int i = 0; i < fields.length; i += 2) {
            json.add((String) fields[i], fields[i + 1] instanceof Boolean flag
                    ? new JsonPrimitive(flag) : new JsonPrimitive((Number) fields[i + 1]));
        }
        return new Modifier(json);
    }
}
