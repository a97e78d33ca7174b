/*
 * Starts the host, builds the mod's own tab and checks its order. First come the rods by material:
 * WOODEN, IRON, GOLD, DIAMOND. Then come every item of the reel, line, float, hook and spoon
 * groups except the neptunium reel, and last the journal. Finally it registers a test tab offering
 * a vanilla fishing rod and a bow, and checks that only the bow is listed, both on the tab and in
 * its search view.
 */
package com.galtaria.handson_fishing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The mod's own tab lists its items in order, and retired rods are hidden from every tab. */
class CreativeTabTest {
    @Test
    void tabsListTheModsItemsAndHideRetiredRods() {
        Host.server();
        Registry<CreativeModeTab> tabs = BuiltInRegistries.byKey(Registries.CREATIVE_MODE_TAB);
        CreativeModeTab own = tabs.getValue(HandsOnFishing.id("pocky_mods"));
        // getDisplayItems has nothing to return until buildContents has run.
        own.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<ItemStack> shown = own.getDisplayItems();

        // Rods are read by material name, so the expected list fixes both which materials appear
        // and their order.
        List<String> rods = shown.stream().filter(stack -> stack.is(FishingItems.ROD.get()))
                .map(stack -> RodData.material(stack).name()).toList();
        assertEquals(List.of("WOODEN", "IRON", "GOLD", "DIAMOND"), rods, "no neptunium without Aquaculture");
        List<Item> rest = new ArrayList<>();
        // Groups are appended in this order, which must match the tab's listing after the rods.
        for (List<? extends Supplier<? extends Item>> group : List.of(FishingItems.REEL_ITEMS, FishingItems.LINES,
                FishingItems.FLOATS, FishingItems.HOOKS, FishingItems.SPOONS)) {
            // The neptunium reel is filtered out, matching the absence of a neptunium rod above.
            group.stream().map(Supplier::get).filter(item -> item != FishingItems.NEPTUNIUM_REEL.get()).forEach(rest::add);
        }
        rest.add(FishingItems.JOURNAL.get());
        // subList starts at rods.size(), index 4 here, so only the non-rod entries are compared.
        assertEquals(rest, shown.subList(rods.size(), shown.size()).stream().map(ItemStack::getItem).toList());
        // The first stack listed must be a wooden rod.
        assertEquals(RodMaterial.WOODEN, RodData.material(shown.get(0)));

        // Registered straight into the live registry. The vanilla fishing rod it offers is
        // expected to be filtered out and the bow kept.
        CreativeModeTab tools = Registry.register(tabs, Identifier.fromNamespaceAndPath("test", "tools"),
                CreativeModeTab.builder().displayItems((parameters, output) -> {
                    output.accept(Items.FISHING_ROD);
                    output.accept(Items.BOW);
                }).build());
        tools.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertEquals(List.of(Items.BOW), tools.getDisplayItems().stream().map(ItemStack::getItem).toList());
        // The search view must drop the rod too, not only the tab's page.
        assertEquals(List.of(Items.BOW), tools.getSearchTabDisplayItems().stream().map(ItemStack::getItem).toList());
    }
}
