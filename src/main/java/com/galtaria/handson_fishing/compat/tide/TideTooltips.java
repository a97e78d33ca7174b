/*
 * Handles a tooltip event by looking the stack's item up in TideTackle. A retired rod gets a grey
 * line keyed by its material's model name, a retired hook gets one fixed grey line, and any other
 * item gets nothing.
 */
package com.galtaria.handson_fishing.compat.tide;

import com.galtaria.handson_fishing.look.RodMaterial;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Marks Tide's retired rods and hooks in their tooltips: a rod says it is rebuilt as this mod's
 * rod when carried, a hook that it is no longer crafted but still fits that rod. Registered on
 * both sides, so it reads ids only and touches no client class.
 */
public final class TideTooltips {
    /**
     * Shared prefix of the translation keys; each line appends its rod or hook suffix.
     */
    private static final String KEY = "tooltip.handson_fishing.tide.";

    private TideTooltips() {}

    public static void onTooltip(ItemTooltipEvent event) {
        Item item = event.getItemStack().getItem();
        List<Component> lines = event.getToolTip();
        // Registered at low priority, so the line goes after the default ones.
        RodMaterial blank = TideTackle.rod(item);
        // Rods are checked first. Because of the else, an item listed as both rod and hook would
        // show only the rod line.
        if (blank != null) {
            // The key names the blank the rod is rebuilt on, e.g. "...tide.retired_rod.iron".
            lines.add(Component.translatable(KEY + "retired_rod." + blank.modelName())
                    .withStyle(ChatFormatting.GRAY));
        } else if (TideTackle.isHook(item)) {
            lines.add(Component.translatable(KEY + "retired_hook").withStyle(ChatFormatting.GRAY));
        }
    }
}
