package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.compat.LavaFishing;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.Tide;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.jetbrains.annotations.Nullable;

/** The rod items this mod has taken over, and what stands in for them. */
public final class RetiredRods {
    private RetiredRods() {
    }

    /** Every registered retired rod, for hiding from the creative tabs. Absent ids are skipped. */
    public static List<ItemStack> stacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (RodMaterial material : RodMaterial.values()) {
            // The registry answers AIR for an id it doesn't hold, which skips rods whose mod is
            // absent.
            Item item = BuiltInRegistries.ITEM.getValue(material.item());
            if (item != Items.AIR) {
                stacks.add(new ItemStack(item));
            }
        }
        // Lava Fishing's, Tide's and Starcatcher's rods go after the material rods.
        stacks.addAll(LavaFishing.rodStacks());
        stacks.addAll(Tide.rodStacks());
        stacks.addAll(Starcatcher.rods());
        return stacks;
    }

    /** Every retired rod id mapped to its {@link RodMaterial}, Lava Fishing's and Tide's after the materials'. */
    public static Map<Identifier, RodMaterial> rods() {
        // A LinkedHashMap keeps RodMaterial declaration order. Ids are listed whether or not they
        // are registered.
        Map<Identifier, RodMaterial> rods = new LinkedHashMap<>();
        for (RodMaterial material : RodMaterial.values()) {
            rods.put(material.item(), material);
        }
        rods.putAll(LavaFishing.rods());
        rods.putAll(Tide.rods());
        return rods;
    }

    /** Which material the item {@code item} stands for, or {@code null} if it is not a retired rod. */
    public static @Nullable RodMaterial material(final Item item) {
        RodMaterial material = RodMaterial.of(item);
        if (material == null) material = LavaFishing.rod(item);
        return material != null ? material : Tide.rod(item);
    }

    /** Hides every retired rod from the creative tabs. */
    public static void hideFromTabs(final BuildCreativeModeTabContentsEvent event) {
        for (ItemStack stack : stacks()) {
            // PARENT_AND_SEARCH_TABS removes the stack from both the tab and the search listing.
            event.remove(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    /**
     * What takes the place of a retired rod, keeping its enchantments, name, repair cost and durability, or
     * {@code null} if {@code stack} is not a retired rod.
     *
     * <p>The durability carries over as a <i>ratio</i>, since the retired item's maximum differs from the
     * rod that replaces it.
     */
    public static @Nullable ItemStack replacement(final ItemStack stack) {
        // Starcatcher's answer wins over the material lookup.
        ItemStack starcatcher = Starcatcher.replacement(stack);
        if (starcatcher != null) {
            return starcatcher;
        }

        RodMaterial material = material(stack.getItem());
        if (material == null) {
            return null;
        }

        // A fresh rod: no line, reel or lure comes across.
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        // Wood is the default material, so a wooden replacement gets no material component.
        if (material != RodMaterial.WOODEN) {
            // The material must be set before the damage below, since the rod's maximum damage
            // comes from it.
            RodData.setMaterial(rod, material);
        }
        // Only these three components carry over; everything else on the old stack is dropped.
        rod.copyFrom(stack, DataComponents.ENCHANTMENTS);
        rod.copyFrom(stack, DataComponents.CUSTOM_NAME);
        rod.copyFrom(stack, DataComponents.REPAIR_COST);

        // The guard keeps the division away from zero. Example: 32 of 64 on a retired rod is 0.5,
        // which on a 450 diamond handle gives 225.
        if (stack.isDamaged() && stack.getMaxDamage() > 0) {
            float worn = (float) stack.getDamageValue() / stack.getMaxDamage();
            // The clamp stops rounding from reaching the maximum, e.g. 0.999 on 64 rounds to 64
            // and is held at 63.
            rod.setDamageValue(Math.min(rod.getMaxDamage() - 1, Math.round(worn * rod.getMaxDamage())));
        }
        return rod;
    }
}
