/*
 * Works the rod station the way its screen would, through StationContext calls on a rod held by
 * the dev player. A plain use opens nothing and a sneak-use opens it. Parts are then placed from
 * the carried stack, the line is dyed, iron is installed, and the line is taken back out. Every
 * change is read off the held rod itself. Order matters: the hook is refused until a line is
 * fitted, and taking the line out returns the hook, bait, bobber and lure to the inventory but
 * leaves the reel.
 */
package com.galtaria.handson_fishing.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.diegesis.api.state.SlotRef;
import com.galtaria.diegesis.api.station.StationContext;
import com.galtaria.diegesis.api.station.StationType;
import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.Dyes;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The rod station, opened by a sneak-use of the held rod and worked as its screen would. */
class RodStationTest {
    /**
     * Held in a field because the line slot is both placed into and later taken from.
     */
    private static final SlotRef LINE = SlotRef.of(RodStation.TACKLE, RodSlots.LINE);

    @Test
    void stationFitsDyesPromotesAndHandsBack() {
        ServerPlayer dev = Host.dev();
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        // Damage 10 is set so the install step can show that it resets to 0.
        rod.set(DataComponents.DAMAGE, 10);
        dev.setItemInHand(InteractionHand.MAIN_HAND, rod);
        use(dev);
        assertTrue(StationType.opened(dev).isEmpty(), "only a sneak-use opens it");
        dev.setShiftKeyDown(true);
        use(dev);
        StationContext station = StationType.opened(dev).orElseThrow();
        assertEquals(RodStation.type(), station.type());

        // Refused while no line is fitted. The same hook is accepted once the silk line is in.
        assertFalse(put(dev, station, FishingItems.IRON_HOOK.get(), SlotRef.of(RodStation.TACKLE, RodSlots.HOOK)),
                "a hook needs the line first");
        assertTrue(put(dev, station, FishingItems.IRON_REEL.get(), SlotRef.of(RodStation.REEL, 0)));
        assertTrue(put(dev, station, FishingItems.SILK_LINE.get(), LINE));
        assertTrue(put(dev, station, FishingItems.CORK_FLOAT.get(), SlotRef.of(RodStation.TACKLE, RodSlots.BOBBER)));
        assertTrue(put(dev, station, FishingItems.IRON_HOOK.get(), SlotRef.of(RodStation.TACKLE, RodSlots.HOOK)));
        assertTrue(put(dev, station, Items.BREAD, SlotRef.of(RodStation.TACKLE, RodSlots.BAIT)));
        assertTrue(put(dev, station, FishingItems.IRON_SPOON.get(), SlotRef.of(RodStation.LURE, 0)));
        RodTackle parts = RodTackle.of(rod);
        assertTrue(RodData.reel(rod).is(FishingItems.IRON_REEL.get()) && RodData.hasLure(rod)
                && parts.getStackInSlot(RodSlots.BAIT).is(Items.BREAD), "the parts live on the held rod");

        // Two blue dyes are carried. The dye action uses one, leaving one, and the line must then
        // read the exact color asserted for blue dye.
        dev.inventoryMenu.setCarried(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("blue_dye")), 2));
        // The action's tag names the part to dye by its RodSlots number under RodStation.PART.
        CompoundTag line = new CompoundTag();
        line.putInt(RodStation.PART, RodSlots.LINE);
        station.action(dev, RodStation.ACTION_DYE, line);
        assertEquals(0x3C44AA, Dyes.color(RodTackle.of(rod).getStackInSlot(RodSlots.LINE)));
        assertEquals(1, dev.inventoryMenu.getCarried().getCount());

        // Three iron ingots are carried, and installing uses all of them, sets the material to
        // iron and repairs the rod.
        dev.inventoryMenu.setCarried(new ItemStack(Items.IRON_INGOT, 3));
        station.action(dev, RodStation.ACTION_INSTALL, new CompoundTag());
        assertEquals(RodMaterial.IRON, RodData.material(rod));
        assertEquals(0, rod.get(DataComponents.DAMAGE));
        assertTrue(dev.inventoryMenu.getCarried().isEmpty());

        // take hands the line to the carried slot as this very stack, hence the identity check
        // with ==.
        ItemStack taken = station.take(dev, LINE);
        assertTrue(taken.is(FishingItems.SILK_LINE.get()) && dev.inventoryMenu.getCarried() == taken);
        assertFalse(RodData.hasLine(rod) || RodData.hasLure(rod));
        // The other parts land in the inventory, one of each.
        for (Item back : new Item[] {FishingItems.IRON_HOOK.get(), Items.BREAD, FishingItems.CORK_FLOAT.get(),
                FishingItems.IRON_SPOON.get()}) {
            assertEquals(1, dev.getInventory().countItem(back), back + " comes back");
        }
        assertTrue(RodData.reel(rod).is(FishingItems.IRON_REEL.get()));
    }

    private static void use(ServerPlayer dev) {
        dev.gameMode.useItem(dev, dev.level(), dev.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /**
     * Puts one of the item on the cursor and asks the station to place it there. The result tells
     * whether the slot accepted it.
     */
    private static boolean put(ServerPlayer dev, StationContext station, Item item, SlotRef slot) {
        dev.inventoryMenu.setCarried(new ItemStack(item));
        return station.place(dev, slot);
    }
}
