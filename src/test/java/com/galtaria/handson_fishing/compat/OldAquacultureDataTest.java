/*
 * Gives Dev a mod rod carrying Aquaculture's rod inventory and a cod carrying Aquaculture's fish
 * weight, lets the player tick, and checks that the rod data now sits in the mod's tackle
 * component with hook and line kept and the weight in the mod's own component.
 */
package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingComponents;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.teammetallurgy.aquaculture.init.AquaDataComponents;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;

import org.junit.jupiter.api.Test;

/** A carried rod's and fish's old Aquaculture data move to the mod's own on the player's inventory pass. */
class OldAquacultureDataTest {
    @Test
    void oldDataMovesOnThePlayersTick() {
        System.setProperty("handson_fishing.mods", "aquaculture");
        ServerPlayer dev = Host.dev();
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        // Slot 0 holds a gold hook and slot 2 a line, with slots 1 and 3 empty, so the move must
        // keep parts by slot rather than by packing.
        rod.set(AquaDataComponents.ROD_INVENTORY.get(), ItemContainerContents.fromItems(List.of(
                new ItemStack(aquaculture("gold_hook")), ItemStack.EMPTY, new ItemStack(aquaculture("fishing_line")),
                ItemStack.EMPTY)));
        ItemStack fish = new ItemStack(Items.COD);
        fish.set(AquaDataComponents.FISH_WEIGHT.get(), 3.5F);
        // Inventory slots 0 and 1 are where the results are read back after the ticks.
        dev.getInventory().setItem(0, rod);
        dev.getInventory().setItem(1, fish);

        // One hundred ticks give the player's inventory pass time to run.
        Host.tick(100);
        ItemStack moved = dev.getInventory().getItem(0);
        // The old component must be gone and the new one present, so the data is moved rather than
        // copied.
        assertFalse(moved.has(AquaDataComponents.ROD_INVENTORY.get()));
        assertTrue(moved.has(FishingComponents.TACKLE.get()));
        assertEquals("gold", RodTackle.hook(moved).name());
        assertTrue(RodTackle.line(moved).is(aquaculture("fishing_line")));
        // The weight keeps its value of 3.5 exactly.
        assertEquals(3.5F, dev.getInventory().getItem(1).get(FishingComponents.FISH_WEIGHT.get()));
    }

    private static Item aquaculture(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("aquaculture", path));
    }
}
