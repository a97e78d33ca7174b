/*
 * Opens the rod station for Pond's rod, carries a braided line, and checks the text and fill
 * colours the stat side panel draws. The panel is hovered at (420, 112) and drawn over five frames
 * 60 ms apart so that its opening has time to finish. The text must name the rod, the part and two
 * stats, and the fills must include both the green and the red segment colours.
 */
package com.galtaria.handson_fishing.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.diegesis.api.client.StationScreen;
import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The stat side panel on the rod station's screen, for the rod and a carried part. */
class StatPanelTest {
    @Test
    void panel() throws InterruptedException {
        Minecraft minecraft = Pond.client();
        Pond.rod();
        Host.dev().setShiftKeyDown(true);
        // The sneak-use opens the station on the server and its screen on the client.
        Pond.use();
        assertTrue(minecraft.gui.screen() instanceof StationScreen);
        // A braided line on the cursor previews on the rod's string line: strength and sensitivity up, stealth and
        // comfort down.
        Host.dev().containerMenu.setCarried(new ItemStack(FishingItems.BRAIDED_LINE.get()));
        // One tick syncs the carried line to the client before the panel is drawn.
        Host.tick(1);
        // Hovered at the screen's right edge, the panel pops open over a few frames.
        minecraft.gameRenderer.mouseMoved(420, 112);
        for (int frame = 0; frame < 5; frame++) {
            minecraft.render(1.0F);
            Thread.sleep(60);
        }
        GuiGraphicsExtractor panel = minecraft.gameRenderer.gui();
        System.out.println(panel.drawnText());
        assertTrue(panel.drawnText().containsAll(List.of("Wooden Fishing Rod", "Strength", "Stealth", "Braided Line")),
                panel.drawnText().toString());
        // Segments the part adds pulse green and those it takes pulse red.
        List<Integer> colours = panel.fills().stream().map(fill -> fill.color() & 0xFFFFFF).toList();
        // Fill colours are compared with their alpha masked off, so only the RGB value counts.
        assertTrue(colours.contains(0x7FD36A) && colours.contains(0xE0645A), colours.toString());
    }
}
