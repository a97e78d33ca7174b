// Stand-in for net.minecraft.client.gui.screens.Screen: an open screen, ticked with the client and drawn each frame; and
// the tooltip lines of a stack.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class Screen {
    public void tick() {
    }

    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    // The stack's name, then whatever listeners of ItemTooltipEvent make of the lines.
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        // Starts from the name alone; Minecraft adds the stack's own tooltip lines before posting
        // the event.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        return NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, minecraft.player, lines)).getToolTip();
    }
}
