package com.galtaria.handson_fishing.compat;

import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.registry.FishingComponents;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Moves old Aquaculture data on rods and fish over to this mod's data: periodically across
 * a player's inventory, and on every slot of a container when it is opened.
 */
public final class OldAquacultureData {

    /**
     * Inventory pass interval, in player ticks.
     */
    private static final int EVERY = 100;

    private OldAquacultureData() {
    }

    public static void onTick(PlayerTickEvent.Post event) {
        // Server players only, and only with Aquaculture loaded.
        if (!Aquaculture.loaded() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Spread over players by id so they don't all convert on the same tick.
        if ((player.tickCount + player.getId()) % EVERY == 0) {
            // Slots are not marked changed on this path.
            move(player.getInventory());
        }
    }

    public static void onOpen(PlayerContainerEvent.Open event) {
        if (!Aquaculture.loaded() || !(event.getEntity() instanceof ServerPlayer)) {
            return;
        }

        // Covers every slot of the opened container, including those mapped to the player's
        // inventory.
        for (Slot slot : event.getContainer().slots) {
            if (move(slot.getItem())) {
                slot.setChanged();
            }
        }
    }

    public static void move(Inventory inventory) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            move(inventory.getItem(i));
        }
    }

    /** Moves old data on the stack; returns whether it had any to move. */
    private static boolean move(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        if (stack.is(FishingItems.ROD.get())) {
            // Sampled before moveOld, so the result reflects the stack as it was.
            boolean old = Aquaculture.oldTackle(stack) != null;
            RodTackle.moveOld(stack);
            return old;
        }

        // Changed only if the move added a weight that was not there before.
        boolean found = stack.has(FishingComponents.FISH_WEIGHT.get());
        Catches.moveOldWeight(stack);
        return !found && stack.has(FishingComponents.FISH_WEIGHT.get());
    }
}
