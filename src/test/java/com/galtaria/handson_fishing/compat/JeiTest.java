/*
 * Starts a client-side host with Aquaculture and JEI loaded, then reads JEI's runtime: the listed
 * ingredients must include the mod's rod but not vanilla's or Aquaculture's diamond rod, five
 * retired rod stacks must exist, and the first information page must belong to Aquaculture's fish
 * fillet with text about cutting a fish with a fillet knife.
 */
package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RetiredRods;

import java.util.List;
import java.util.Map;

import mezz.jei.Jei;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

/** JEI finds the mod's plugin, which adds the fillet information page and hides the retired rods. */
class JeiTest {
    @Test
    void jeiShowsFilletsAndHidesRetiredRods() {
        System.setProperty("handson_fishing.mods", "aquaculture,jei");
        // The client dist is needed so JEI builds its runtime.
        Host.server(Dist.CLIENT);
        // The cast expects every listed ingredient to be an item stack.
        List<ItemStack> listed = Jei.runtime().ingredients().stream().map(ItemStack.class::cast).toList();
        assertTrue(listed.stream().anyMatch(stack -> stack.is(FishingItems.ROD.get())));
        assertFalse(listed.stream().anyMatch(stack -> stack.is(Items.FISHING_ROD)
                || stack.is(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("aquaculture", "diamond_fishing_rod")))));
        assertEquals(5, RetiredRods.stacks().size());

        // Only the first entry of the info map is checked, so the fillet page must come first in
        // its iteration order.
        Map.Entry<Object, List<Component>> page = Jei.runtime().info().entrySet().iterator().next();
        assertTrue(((ItemStack) page.getKey()).is(BuiltInRegistries.ITEM.getValue(
                Identifier.fromNamespaceAndPath("aquaculture", "fish_fillet"))));
        assertTrue(page.getValue().get(0).getString().startsWith("Cut a caught fish with a fillet knife"));
    }
}
