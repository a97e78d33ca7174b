package com.galtaria.handson_fishing.compat.tide;

import com.galtaria.handson_fishing.compat.Tide;
import com.galtaria.handson_fishing.rod.RetiredRods;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.Tackle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BeehiveBlock;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Replaces Tide's rods with this mod's rods, moving their tackle across.
 */
public final class TideRods {

    /** Once a second. */
    private static final int SWEEP_TICKS = 20;

    private TideRods() {}

    /**
     * A Tide rod dropped as an item inside a beehive block is swapped for its replacement.
     */
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only server-side drops are swapped. A Tide rod that has no replacement is left as it is.
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof ItemEntity drop
                && TideTackle.rod(drop.getItem().getItem()) != null
                && event.getLevel().getBlockState(drop.blockPosition()).getBlock()
                instanceof BeehiveBlock) {
            ItemStack replacement = rebuild(drop.getItem(), part -> drop.level().addFreshEntity(
                    new ItemEntity(drop.level(), drop.getX(), drop.getY(), drop.getZ(), part)));
            if (replacement != null) {
                drop.setItem(replacement);
            }
            return;
        }
    }

    /**
     * Rebuilds the Tide rods in a player's inventory once every {@link #SWEEP_TICKS} ticks.
     */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // The tick count is per player, so each player's sweep runs on its own second.
        if (player.level().isClientSide() || player.tickCount % SWEEP_TICKS != 0) {
            return;
        }
        rebuildIn(player);
    }

    /**
     * Rebuilds every Tide rod a player carries, returning leftover tackle to the inventory.
     * Returns whether it rebuilt one.
     */
    public static boolean rebuildIn(Player player) {
        Inventory inventory = player.getInventory();
        boolean found = false;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || !Tide.isRod(stack.getItem())) {
                continue;
            }
            List<ItemStack> spares = new ArrayList<>();
            // Leftovers are gathered per rod and only returned after the rod is placed, so they
            // cannot fill the slot the rebuilt rod needs.
            ItemStack rod = rebuild(stack, spares::add);
            if (rod == null) {
                continue;
            }
            inventory.setItem(slot, rod);
            // Vanilla drops at the player whatever does not fit back into the inventory.
            spares.forEach(inventory::placeItemBackInInventory);
            found = true;
        }
        // One message per sweep, however many rods were rebuilt.
        if (found) {
            player.displayClientMessage(Component.translatable(
                    "message.handson_fishing.tide.rod_rebuilt").withStyle(ChatFormatting.GRAY),
                    false);
        }
        return found;
    }

    /**
     * The replacement rod for an old one, or {@code null} when there is none. The old rod's
     * tackle goes into the matching slots where it fits; what does not fit is handed to
     * {@code spare}.
     */
    public static ItemStack rebuild(ItemStack rod, Consumer<ItemStack> spare) {
        ItemStack replacement = RetiredRods.replacement(rod);
        if (replacement == null) {
            return null;
        }
        List<ItemStack> parts = Tide.rodTackle(rod);
        RodTackle slots = RodTackle.slots(replacement);
        // Slot 2 starts with plain string, which a line from the old rod may replace.
        slots.setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        // Target slots for line, hook and bobber; baits go to slot 1.
        int[] into = {RodTackle.LINE, RodTackle.HOOK, RodTackle.BOBBER};
        for (int i = 0; i < parts.size(); i++) {
            ItemStack part = parts.get(i).copy();
            if (part.isEmpty()) {
                continue;
            }
            int target = i < into.length ? into[i] : RodTackle.BAIT;
            boolean free = target == RodTackle.LINE
                    ? slots.getStackInSlot(target).is(Items.STRING)
                    : slots.getStackInSlot(target).isEmpty();
            if (free && Tackle.fits(target, part)) {
                // Each slot takes a single item; the rest of the stack goes to spare.
                slots.setStackInSlot(target, part.copyWithCount(1));
                part.shrink(1);
            }
            if (!part.isEmpty()) {
                spare.accept(part);
            }
        }
        return replacement;
    }
}
