package com.galtaria.handson_fishing.compat.starcatcher;

import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.Tackle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Retires Starcatcher's fishing rod: its recipes and creative tab entries go, and rods players carry are rebuilt as this
 * mod's rod with their tackle moved over.
 */
public final class StarcatcherRods {
    /** Serializer of Starcatcher's rod smithing recipes. */
    private static final Identifier ROD_SMITHING = Identifier.fromNamespaceAndPath("starcatcher", "starcatcher_rod_smithing_recipe");
    private static final Set<Identifier> ROD_RECIPES = Set.of(
            Identifier.fromNamespaceAndPath("starcatcher", "starcatcher_rod"),
            Identifier.fromNamespaceAndPath("starcatcher", "rod_from_vanilla"));

    /** How often, in ticks, player inventories are swept for Starcatcher rods. */
    private static final int SWEEP_TICKS = 20;

    private StarcatcherRods() {}

    /** Whether the recipe at {@code id} makes a Starcatcher rod and should be dropped. */
    public static boolean retiredRecipe(Identifier id, Recipe<?> recipe) {
        // A recipe goes if its id is one of the two known rod recipes, or if it uses the rod
        // smithing serializer, whatever its id.
        return ROD_RECIPES.contains(id)
                || ROD_SMITHING.equals(BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer()));
    }

    /** Removes Starcatcher rods from the creative tabs and the search tab. */
    public static void hideFromTabs(BuildCreativeModeTabContentsEvent event) {
        // Matches are collected first and removed only after both sets are walked, so neither set
        // changes while it is being iterated.
        List<ItemStack> rods = new ArrayList<>();
        for (Set<ItemStack> entries : List.of(event.getParentEntries(), event.getSearchEntries())) {
            for (ItemStack stack : entries) {
                if (Starcatcher.isRod(stack.getItem())) {
                    rods.add(stack);
                }
            }
        }
        rods.forEach(rod -> event.remove(rod, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS));
    }

    /** Rebuilds carried Starcatcher rods on the server, once every {@link #SWEEP_TICKS} ticks. */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Only the server rebuilds. The tick count modulo 20 runs the sweep at ticks 0, 20, 40 and
        // so on, about once a second per player.
        if (!player.level().isClientSide() && player.tickCount % SWEEP_TICKS == 0) {
            rebuildIn(player);
        }
    }

    /**
     * Replaces every Starcatcher rod in the player's inventory with a rebuilt one, putting leftover tackle back into the
     * inventory and telling the player. @return whether any rod was replaced.
     */
    public static boolean rebuildIn(Player player) {
        Inventory inventory = player.getInventory();
        boolean any = false;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && Starcatcher.isRod(stack.getItem())) {
                List<ItemStack> spares = new ArrayList<>();
                // The new rod takes the old slot before the spares are placed, so the spares
                // cannot land in that slot.
                inventory.setItem(slot, rebuild(stack, spares::add));
                spares.forEach(spare -> inventory.placeItemBackInInventory(spare, Prediction.SERVER_ONLY));
                any = true;
            }
        }
        if (any) {
            // One message per sweep, however many rods were replaced.
            player.sendSystemMessage(Component.translatable("message.handson_fishing.starcatcher.rod_rebuilt").withStyle(ChatFormatting.GRAY));
        }
        return any;
    }

    /**
     * Builds this mod's rod from a Starcatcher one: enchantments, name, lore and repair cost carry over, string goes into
     * slot 2, and the old rod's tackle goes into the matching slots. Whatever doesn't fit is handed to {@code spare}.
     */
    public static ItemStack rebuild(ItemStack old, Consumer<ItemStack> spare) {
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        rod.copyFrom(old, DataComponents.ENCHANTMENTS);
        rod.copyFrom(old, DataComponents.CUSTOM_NAME);
        rod.copyFrom(old, DataComponents.LORE);
        rod.copyFrom(old, DataComponents.REPAIR_COST);
        RodTackle slots = RodTackle.slots(rod);
        // Every rebuilt rod gets string in slot 2, whatever the old rod held.
        slots.setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        List<ItemStack> tackle = Starcatcher.rodTackle(old);
        // Target slot for each of the old rod's tackle entries, in order
        int[] into = {RodTackle.HOOK, RodTackle.BOBBER, RodTackle.BAIT};
        // Old tackle entries past the third are neither placed nor handed to spare; a shorter list
        // just places fewer.
        for (int i = 0; i < into.length && i < tackle.size(); i++) {
            ItemStack part = tackle.get(i);
            if (!part.isEmpty()) {
                // Only one item goes into the slot. The rest goes to spare, or the whole stack if
                // it doesn't fit; e.g. a stack of 3 at index 2 that fits slot 1 puts 1 there and
                // hands 2 on.
                if (Tackle.fits(into[i], part)) {
                    slots.setStackInSlot(into[i], part.copyWithCount(1));
                    part.shrink(1);
                }
                if (!part.isEmpty()) {
                    spare.accept(part);
                }
            }
        }
        return rod;
    }
}
