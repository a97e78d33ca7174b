/*
 * Builds tooltips for a landed cod, Pond's rod and two parts, and compares the lines they draw.
 * tooltip sets the tooltip for the next frame on a fresh 427 by 240 extractor and returns the text
 * it drew, so the test reads the lines without drawing the game screen.
 */
package com.galtaria.handson_fishing.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.tackle.CatchWeights;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The tooltips the client builds for a landed fish, a rod and two parts. */
class TooltipsTest {
    private static List<String> tooltip(ItemStack stack) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        graphics.setTooltipForNextFrame(Minecraft.getInstance().font, stack, 0, 0);
        System.out.println(graphics.drawnText());
        return graphics.drawnText();
    }

    @Test
    void tooltips() {
        Pond.client();
        ItemStack cod = new ItemStack(Items.COD);
        // Landing the cod at 9.5 writes the weight and rank that its tooltip shows.
        CatchWeights.landed(Host.dev(), cod, new CatchWeights.Weighed(9.5, 0.95, true, 3, false));
        assertEquals(List.of("Cod", "★★★★★ Giant", "9.5 lb"), tooltip(cod));
        // The rod's stats as chips under its name (STRENGTH to LUCK), then what it holds.
        assertEquals(List.of("Wooden Fishing Rod", "2", "3", "3", "3", "3", "2", "3", "3", "1", "Holds fish up to 25 lb"),
                tooltip(Pond.rod()));
        // A part lists the stats it raises, then those it lowers.
        assertEquals(List.of("Braided Line", "+1 Strength", "+1 Sensitivity", "-1 Stealth", "-1 Comfort"),
                tooltip(new ItemStack(FishingItems.BRAIDED_LINE.get())).subList(0, 5));
        // Only the spoon's last line is checked, the need it states for the rod.
        assertEquals("• Needs a reel with a line", tooltip(new ItemStack(FishingItems.IRON_SPOON.get())).getLast());
    }
}
