// Stand-in for Minecraft's Items: the vanilla items this mod names, registered as minecraft:<name>, plus the dyes and the items data names.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item ANVIL = register("anvil");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BONE = register("bone");
    public static final Item BONE_MEAL = register("bone_meal");
    public static final Item BOOK = register("book");
    /**
     * A plain ProjectileWeaponItem here; Minecraft builds its bow as a BowItem, which holds the
     * drawing and shooting logic.
     */
    public static final Item BOW = register("bow", ProjectileWeaponItem::new, new Item.Properties().durability(384));
    /**
     * No food component here, unlike Minecraft's bread, carrot and berries, which can be eaten; in
     * this stub they are plain items.
     */
    public static final Item BREAD = register("bread");
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item COD = register("cod");
    public static final Item CRAFTING_TABLE = register("crafting_table");
    public static final Item CREEPER_HEAD = register("creeper_head");
    public static final Item DEAD_BUSH = register("dead_bush");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64));
    public static final Item GLOW_BERRIES = register("glow_berries");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item ICE = register("ice");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item JUNGLE_SAPLING = register("jungle_sapling");
    public static final Item KELP = register("kelp");
    public static final Item LAVA_BUCKET = register("lava_bucket", Item::new, new Item.Properties().stacksTo(1));
    public static final Item LEATHER_BOOTS = register("leather_boots", Item::new, new Item.Properties().durability(65));
    public static final Item LILY_PAD = register("lily_pad");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item NAUTILUS_SHELL = register("nautilus_shell");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item PAPER = register("paper");
    public static final Item POINTED_DRIPSTONE = register("pointed_dripstone");
    public static final Item PUFFERFISH = register("pufferfish");
    public static final Item RED_MUSHROOM = register("red_mushroom");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item SADDLE = register("saddle", Item::new, new Item.Properties().stacksTo(1));
    public static final Item SALMON = register("salmon");
    public static final Item SEAGRASS = register("seagrass");
    public static final Item SPIDER_EYE = register("spider_eye");
    public static final Item STICK = register("stick");
    public static final Item STONE_BUTTON = register("stone_button");
    public static final Item STRING = register("string");
    public static final Item SUGAR_CANE = register("sugar_cane");
    public static final Item SWEET_BERRIES = register("sweet_berries");
    public static final Item TROPICAL_FISH = register("tropical_fish");
    public static final Item WATER_BUCKET = register("water_bucket", Item::new, new Item.Properties().stacksTo(1));
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull");

    static {
        // One dye item per colour, found by id (e.g. minecraft:red_dye).
        for (DyeColor color : DyeColor.values()) {
            register(color.getName() + "_dye", DyeItem::new, new Item.Properties().component(DataComponents.DYE, color));
        }
    }

    static {
        // Plain items that only the game's and the mod's data name (recipes, tags, loot tables), found by id.
        for (String name : new String[] {"basalt", "carrot", "charcoal", "copper_ingot", "feather", "glow_ink_sac",
                "glowstone_dust", "gold_nugget", "iron_nugget", "magma_cream", "netherite_ingot", "netherite_scrap",
                "prismarine_shard", "warped_fungus", "wheat_seeds"}) {
            register(name);
        }
        // Both sticks here are plain Items with only durability, unlike Minecraft, which makes
        // them FoodOnAStickItem so using one boosts the ridden mob.
        register("carrot_on_a_stick", Item::new, new Item.Properties().durability(25));
        register("warped_fungus_on_a_stick", Item::new, new Item.Properties().durability(100));
    }

    private Items() {
    }

    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
