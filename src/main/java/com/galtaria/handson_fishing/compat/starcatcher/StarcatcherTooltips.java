package com.galtaria.handson_fishing.compat.starcatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Trims Starcatcher's entry lines from item tooltips: on Starcatcher tackle the whole block goes, elsewhere only the entries
 * Starcatcher reports as not applied.
 */
public final class StarcatcherTooltips {
    /** The literal text of an entry line. */
    private static final String ENTRY = " -";

    private StarcatcherTooltips() {}

    public static void onTooltip(ItemTooltipEvent event) {
        List<Component> lines = event.getToolTip();
        // Find the first run of entry lines after the item name
        int first = -1;
        int end = -1;
        // Starts at 1 to skip the item name. Only the first run of entry lines is handled; later
        // runs are left alone.
        for (int i = 1; i < lines.size(); i++) {
            if (isEntry(lines.get(i))) {
                first = first < 0 ? i : first;
                end = i + 1;
            } else if (first >= 0) {
                break;
            }
        }
        // A first index of -1 means no block was found. At 1 the block follows the name directly,
        // with no line before it that could be removed.
        if (first <= 1) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (StarcatcherTackle.isTackle(stack.getItem())) {
            // Drop the whole block together with the line before it
            lines.subList(first - 1, end).clear();
            return;
        }
        List<Boolean> applied;
        try {
            // Any failure or missing class on the Starcatcher side leaves the tooltip untouched.
            applied = StarcatcherBridge.appliedLines(stack, Minecraft.getInstance().hasShiftDown());
        } catch (RuntimeException | LinkageError e) {
            return;
        }
        // When the counts differ, lines cannot be paired with their flags, so nothing changes.
        if (applied.size() != end - first) {
            return;
        }
        List<Component> kept = new ArrayList<>();
        for (int i = 0; i < applied.size(); i++) {
            if (applied.get(i)) {
                kept.add(lines.get(first + i));
            }
        }
        // All entries applied: nothing to trim.
        if (kept.size() == applied.size()) {
            return;
        }
        // With nothing kept, the line before the block goes too
        List<Component> list = lines.subList(kept.isEmpty() ? first - 1 : first, end);
        // Clearing the sublist view removes the range from the tooltip itself, and the kept lines
        // are written back in the same place.
        list.clear();
        list.addAll(kept);
    }

    /** Whether the line is a literal {@link #ENTRY} line. */
    private static boolean isEntry(Component line) {
        return line.getContents() instanceof PlainTextContents.LiteralContents literal
                && ENTRY.equals(literal.text());
    }
}
