/*
 * Checks, with Aquaculture loaded, that retired rods turn into the mod's rod in three places: loot
 * passed through the loot modifiers, loot rolled from the game's fishing treasure table, and the
 * fisherman's enchanted rod trade. It also checks that Aquaculture's iron, gold, diamond and
 * neptunium rod recipes are gone. One empty loot context, with no named random sequence, serves
 * every roll and the trade.
 */
package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.neoforge.common.CommonHooks;

import org.junit.jupiter.api.Test;

/** Retired rods become the mod's rod in loot and in the fisherman's trade, and their recipes are gone. */
class RetiredRodsTest {
    @Test
    void retiredRodsBecomeTheModsRod() {
        System.setProperty("handson_fishing.mods", "aquaculture");
        MinecraftServer server = Host.server();
        ServerLevel level = server.overworld();
        LootContext context = new LootContext.Builder(new LootParams.Builder(level).create(LootContextParamSets.EMPTY))
                .create(Optional.empty());

        ItemStack worn = new ItemStack(BuiltInRegistries.ITEM.getValue(id("aquaculture", "diamond_fishing_rod")));
        // Worn to half its max damage, so the swap can be seen to keep the rod's material as
        // DIAMOND.
        worn.setDamageValue(worn.getMaxDamage() / 2);
        // Three stacks pass through the loot modifiers under the fishing treasure id: a vanilla
        // rod, the worn diamond rod and a cod that must come through unchanged in its place.
        List<ItemStack> loot = CommonHooks.modifyLoot(BuiltInLootTables.FISHING_TREASURE.identifier(),
                new ObjectArrayList<>(List.of(new ItemStack(Items.FISHING_ROD), worn, new ItemStack(Items.COD))), context);
        assertTrue(loot.get(0).is(FishingItems.ROD.get()) && loot.get(1).is(FishingItems.ROD.get()) && loot.get(2).is(Items.COD));
        // The vanilla rod maps to WOODEN and Aquaculture's diamond rod to DIAMOND, in list order.
        assertEquals(List.of(RodMaterial.WOODEN, RodMaterial.DIAMOND), loot.subList(0, 2).stream().map(RodData::material).toList());
        // Rolled from the game's treasure table, a fishing rod comes out as ours.
        List<ItemStack> rolled = Stream.generate(() -> server.reloadableRegistries().getLootTable(BuiltInLootTables.FISHING_TREASURE)
                .getRandomItems(context)).limit(60).flatMap(List::stream).toList();
        assertTrue(rolled.stream().anyMatch(stack -> stack.is(FishingItems.ROD.get()))
                && rolled.stream().noneMatch(stack -> stack.is(Items.FISHING_ROD)), rolled::toString);

        // The trade is looked up by its registry id and rolled with the same context.
        MerchantOffer offer = level.registryAccess().lookupOrThrow(Registries.VILLAGER_TRADE)
                .getValue(id("minecraft", "fisherman/3/emerald_enchanted_fishing_rod")).getOffer(context);
        assertTrue(offer.getResult().is(FishingItems.ROD.get()) && offer.getResult().isEnchanted(), "the fisherman sells ours");
        // The first cost of the offer must still be emeralds.
        assertTrue(offer.getItemCostA().item().value() == Items.EMERALD);

        // Each of Aquaculture's four rod recipes must be missing from the recipe manager.
        for (String rod : List.of("iron_fishing_rod", "gold_fishing_rod", "diamond_fishing_rod", "neptunium_fishing_rod")) {
            assertTrue(server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id("aquaculture", rod))).isEmpty(), rod);
        }
    }

    private static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }
}
