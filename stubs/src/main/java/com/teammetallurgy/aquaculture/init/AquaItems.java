// Stand-in for Aquaculture's AquaItems: its items the mod names or reads by id, registered as aquaculture:<name> when
// Aquaculture loads, its fish with their weights and fillets.
package com.teammetallurgy.aquaculture.init;

import com.teammetallurgy.aquaculture.Aquaculture;
import com.teammetallurgy.aquaculture.api.AquacultureAPI;
import com.teammetallurgy.aquaculture.api.bait.IBaitItem;
import com.teammetallurgy.aquaculture.api.fishing.Hook;
import com.teammetallurgy.aquaculture.item.AquaFishingRodItem;
import com.teammetallurgy.aquaculture.item.HookItem;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class AquaItems {
    public static final DeferredHolder<Item, Item> FISH_FILLET = register("fish_fillet", new Item.Properties());
    public static final DeferredHolder<Item, Item> FISH_BONES = register("fish_bones", new Item.Properties());
    public static final DeferredHolder<Item, Item> FISHING_LINE = register("fishing_line", new Item.Properties().stacksTo(1));
    public static final DeferredHolder<Item, Item> BOBBER = register("bobber", new Item.Properties().stacksTo(1));
    public static final DeferredHolder<Item, Item> WOODEN_FILLET_KNIFE =
            register("wooden_fillet_knife", new Item.Properties().durability(59));

    static {
        register("neptunium_fillet_knife", new Item.Properties().durability(1561));
        register("neptunium_ingot", new Item.Properties());
        // Its rods, which the mod retires.
        register("iron_fishing_rod", new Item.Properties().durability(125), AquaFishingRodItem::new);
        register("gold_fishing_rod", new Item.Properties().durability(55), AquaFishingRodItem::new);
        register("diamond_fishing_rod", new Item.Properties().durability(450), AquaFishingRodItem::new);
        register("neptunium_fishing_rod", new Item.Properties().durability(1000), AquaFishingRodItem::new);
        // Every hook here has nothing but a double-catch chance and its fluids, so only the double
        // hook differs from a plain one; in Aquaculture several of these hooks, such as gold and
        // diamond, also change the catch in other ways.
        hook("iron", 0.0, List.of(FluidTags.WATER));
        hook("gold", 0.0, List.of(FluidTags.WATER));
        hook("diamond", 0.0, List.of(FluidTags.WATER));
        hook("light", 0.0, List.of(FluidTags.WATER));
        hook("heavy", 0.0, List.of(FluidTags.WATER));
        hook("double", 0.1, List.of(FluidTags.WATER));
        hook("redstone", 0.0, List.of(FluidTags.WATER));
        hook("note", 0.0, List.of(FluidTags.WATER));
        hook("nether_star", 0.0, List.of(FluidTags.WATER));
        bait("worm", 1);
        bait("leech", 1);
        bait("minnow", 2);
        // Fish: weight range in pounds and fillets of a whole fish.
        fish("atlantic_cod", 2.0, 60.0, 6);
        fish("atlantic_herring", 0.1, 1.5, 1);
        fish("pollock", 1.0, 40.0, 3);
        fish("atlantic_halibut", 5.0, 400.0, 8);
        fish("pacific_halibut", 5.0, 400.0, 8);
        fish("tuna", 20.0, 900.0, 10);
        fish("red_grouper", 2.0, 50.0, 4);
        fish("smallmouth_bass", 0.5, 12.0, 2);
        fish("bluegill", 0.1, 4.0, 1);
        fish("perch", 0.2, 6.0, 1);
        fish("brown_trout", 0.5, 40.0, 3);
        fish("rainbow_trout", 0.5, 50.0, 3);
        fish("carp", 1.0, 100.0, 4);
        fish("catfish", 1.0, 150.0, 5);
        fish("gar", 2.0, 350.0, 6);
        fish("muskellunge", 5.0, 70.0, 5);
        fish("piranha", 0.5, 8.0, 1);
        fish("arapaima", 50.0, 440.0, 10);
        fish("tambaqui", 5.0, 90.0, 5);
        fish("synodontis", 0.1, 2.0, 1);
        fish("bayad", 2.0, 90.0, 4);
        fish("boulti", 0.5, 10.0, 2);
        fish("capitaine", 5.0, 400.0, 8);
        fish("pink_salmon", 2.0, 15.0, 3);
        fish("blackfish", 0.5, 8.0, 2);
        fish("brown_shrooma", 0.2, 3.0, 1);
        fish("red_shrooma", 0.2, 3.0, 1);
        fish("jellyfish", 0.1, 5.0, 0);
        // The game's own fish, cut by the same recipe.
        AquacultureAPI.FISH_DATA.add(Items.COD, 1.0, 30.0, 2);
        AquacultureAPI.FISH_DATA.add(Items.SALMON, 1.0, 40.0, 2);
        AquacultureAPI.FISH_DATA.add(Items.TROPICAL_FISH, 0.1, 2.0, 1);
        AquacultureAPI.FISH_DATA.add(Items.PUFFERFISH, 0.5, 5.0, 1);
    }

    private AquaItems() {}

    // A hook of Aquaculture's API as the item aquaculture:<name>_hook; Lava Fishing adds its own this way.
    public static DeferredHolder<Item, Item> hook(String name, double doubleCatch, List<TagKey<Fluid>> fluids) {
        Hook hook = new Hook(name, doubleCatch, 0, 0, null, fluids);
        return register(name + "_hook", new Item.Properties(), properties -> new HookItem(hook, properties));
    }

    private static void bait(String name, int lure) {
        register(name, new Item.Properties().durability(3), properties -> new Bait(properties, lure));
    }

    private static void fish(String name, double minWeight, double maxWeight, int fillets) {
        AquacultureAPI.FISH_DATA.add(register(name, new Item.Properties()).get(), minWeight, maxWeight, fillets);
    }

    private static DeferredHolder<Item, Item> register(String name, Item.Properties properties) {
        return register(name, properties, Item::new);
    }

    private static DeferredHolder<Item, Item> register(String name, Item.Properties properties,
            Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, name));
        Registry.register(BuiltInRegistries.ITEM, key.identifier(), factory.apply(properties.setId(key)));
        return DeferredHolder.create(key);
    }

    private static final class Bait extends Item implements IBaitItem {
        private final int lure;

        Bait(Properties properties, int lure) {
            super(properties);
            this.lure = lure;
        }

        @Override
        public int getLureSpeedModifier() {
            return lure;
        }
    }
}
