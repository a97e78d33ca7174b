/*
 * Drives one player, Dev, through the first steps of fishing on a running server and checks the
 * progress flag each step sets. Putting a rigged rod in the main hand and waiting one tick must
 * grant the journal and mark its hint. Using that rod marks the cast. Crafting a cod with
 * Aquaculture's wooden fillet knife marks the fillet. The same AnglerProgress object is read
 * throughout, so each flag shows as soon as the server sets it, and the last check compares its
 * data with the client copy.
 */
package com.galtaria.handson_fishing.angler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.station.RodSlots;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** The first rod brings the journal and its hint; the first cast and the first fillet are marked. */
class FirstStepsTest {
    static {
        // Fillets are Aquaculture's.
        System.setProperty(ModList.MODS_PROPERTY, "aquaculture");
    }

    @Test
    void firstStepsMarked() {
        ServerPlayer dev = Host.dev();
        AnglerProgress progress = AnglerProgress.of(dev);
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        // A silk line in the tackle's line slot rigs the rod, which the cast further down needs.
        RodSlots.tackle(rod).set(RodSlots.LINE, new ItemStack(FishingItems.SILK_LINE.get()));
        assertFalse(progress.did("hint_" + Hints.JOURNAL));
        dev.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // One server tick lets the rod in hand be noticed, so the reward and the hint are checked
        // only after it.
        Host.tick(1);
        assertEquals(1, dev.getInventory().countItem(FishingItems.JOURNAL.get()), "first_rod's reward");
        assertTrue(progress.did("hint_" + Hints.JOURNAL));

        assertFalse(progress.did(FirstSteps.CAST));
        // The cast flag must be set by the use call itself, with no tick in between.
        dev.gameMode.useItem(dev, dev.level(), rod, InteractionHand.MAIN_HAND);
        assertTrue(progress.did(FirstSteps.CAST));

        // Looked up by identifier at run time, because the knife is Aquaculture's item, not this
        // mod's.
        ItemStack knife = new ItemStack(BuiltInRegistries.ITEM.getValue(
                Identifier.fromNamespaceAndPath("aquaculture", "wooden_fillet_knife")));
        // A two-by-one grid over the player's inventory menu, with the cod in slot 0 and the knife
        // in slot 1.
        CraftingContainer grid = new TransientCraftingContainer(dev.inventoryMenu, 2, 1);
        grid.setItem(0, new ItemStack(Items.COD));
        grid.setItem(1, knife);
        // A non-empty result shows the fillet recipe matched, and the craft itself must mark
        // FILLET.
        assertFalse(dev.craft(grid).isEmpty());
        assertTrue(progress.did(FirstSteps.FILLET));
        assertEquals(progress.data(), AnglerProgress.client().data(), "each new step is synced");
    }
}
