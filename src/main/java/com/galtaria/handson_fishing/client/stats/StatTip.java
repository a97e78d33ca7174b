package com.galtaria.handson_fishing.client.stats;

import com.galtaria.handson_fishing.rod.Stat;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * A tooltip component listing a tackle item's {@link Stat}s, each wearing the effect icon that
 * stands for it beside a count — one line apiece, or packed as chips five to a row.
 */
public record StatTip(List<Entry> entries, boolean chips) implements TooltipComponent {
    /** One stat and the count it brings — a positive {@code value} reads as a plus, otherwise a
     *  take; {@code tone} picks the chip value's GOOD/BAD/PLAIN colour. */
    public record Entry(Stat stat, int value, int tone) { }

    /**
     * UP and DOWN colour list lines by the value's sign. GOOD, BAD and PLAIN colour chips by tone.
     */
    static final int UP = 0xFF5555FF;
    static final int DOWN = 0xFFFF5555;

    static final int GOOD = 0xFF7FD36A;
    static final int BAD = 0xFFE0645A;

    static final int PLAIN = 0xFFE9DDB8;

    /** Line height, chip row height, chips per row and the gap between chips. */
    private static final int ROW = 10, CHIP_ROW = 11, PER_ROW = 5, CHIP_GAP = 6;

    /** Renders the entries either as modifier-style lines or as rows of icon chips. */
    public static final class Client implements ClientTooltipComponent {
        private final StatTip tip;

        public Client(StatTip tip) {
            this.tip = tip;
        }

        @Override
        public int getHeight(Font font) {
            int n = tip.entries.size();
            // Seven entries as chips give ceil(7/5) = 2 rows, so 22 + 2 = 24. As lines they give 7
            // * 10 + 2 = 72. The extra 2 is the 1px top inset plus one below.
            return tip.chips ? ((n + PER_ROW - 1) / PER_ROW) * CHIP_ROW + 2 : n * ROW + 2;
        }

        @Override
        public int getWidth(Font font) {
            if (tip.chips) {
                // Only the first row's chips count, so at most five. Gaps sit between chips, not
                // after the last one.
                return Math.min(PER_ROW, tip.entries.size()) * (chipWidth(font) + CHIP_GAP) - CHIP_GAP;
            }
            int width = 0;
            for (Entry entry : tip.entries) {
                width = Math.max(width, StatIcons.SIZE + 3 + font.width(rowText(entry)));
            }
            return width;
        }

        /** A chip: its glyph, then its value to a hair's gap. */
        private static int chipWidth(Font font) {
            // Sized for one digit. A chip's value is assumed to stay a single digit.
            return StatIcons.SIZE + 2 + font.width("6");
        }

        /** The vanilla attribute-modifier line's own words. */
        private static Component rowText(Entry entry) {
            int value = entry.value();
            // Zero and negative values both use the take line, showing the absolute value, so zero
            // reads as a take of 0.
            String key = value > 0 ? "attribute.modifier.plus.0" : "attribute.modifier.take.0";
            return Component.translatable(key, value > 0 ? value : -value, entry.stat().title());
        }

        @Override
        public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {
            for (int i = 0; i < tip.entries.size(); i++) {
                Entry entry = tip.entries.get(i);
                if (tip.chips) {
                    // i % 5 picks the column and i / 5 the row.
                    int cx = x + (i % PER_ROW) * (chipWidth(font) + CHIP_GAP);
                    int cy = y + 1 + (i / PER_ROW) * CHIP_ROW;
                    StatIcons.draw(graphics, entry.stat(), cx, cy);
                    // Colour follows tone, not the value's sign, so a chip can show a count in a
                    // neutral colour.
                    int color = entry.tone() > 0 ? GOOD : entry.tone() < 0 ? BAD : PLAIN;
                    graphics.text(font, String.valueOf(entry.value()), cx + StatIcons.SIZE + 2, cy + 1, color);
                } else {
                    // The 1px inset matches the +2 in getHeight.
                    int ry = y + 1 + i * ROW;
                    StatIcons.draw(graphics, entry.stat(), x, ry);
                    // Blue for a plus, red for a take, like vanilla's modifier lines.
                    int color = entry.value() > 0 ? UP : DOWN;
                    graphics.text(font, rowText(entry), x + StatIcons.SIZE + 3, ry + 1, color);
                }
            }
        }
    }
}
