// Stand-in for Minecraft's DyedItemColor component: an item's dyed RGB colour, and mixing dyes into it.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

public record DyedItemColor(int rgb) {
    public static int getOrDefault(ItemStack stack, int fallback) {
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        return dyed != null ? 0xFF000000 | dyed.rgb() : fallback;
    }

    // Averages the current colour (if any) with the dyes, keeping the average brightness of the
    // inputs rather than the darker brightness of the plain channel average.
    public static ItemStack applyDyes(ItemStack stack, List<DyeColor> dyes) {
        // This stub dyes the given stack in place and checks no tag; Minecraft's applyDyes returns
        // an empty stack for items not in the dyeable tag and otherwise dyes a copy of one item.
        List<Integer> colors = new ArrayList<>();
        DyedItemColor current = stack.get(DataComponents.DYED_COLOR);
        if (current != null) {
            colors.add(current.rgb() & 0xFFFFFF);
        }
        dyes.forEach(dye -> colors.add(dye.getTextureDiffuseColor() & 0xFFFFFF));
        if (colors.isEmpty()) {
            return stack;
        }
        int r = 0;
        int g = 0;
        int b = 0;
        int brightness = 0;
        for (int rgb : colors) {
            int cr = rgb >> 16 & 0xFF;
            int cg = rgb >> 8 & 0xFF;
            int cb = rgb & 0xFF;
            r += cr;
            g += cg;
            b += cb;
            brightness += Math.max(cr, Math.max(cg, cb));
        }
        int n = colors.size();
        r /= n;
        g /= n;
        b /= n;
        int peak = Math.max(r, Math.max(g, b));
        if (peak > 0) {
            float scale = (float) (brightness / n) / peak;
            r = Math.min(255, (int) (r * scale));
            g = Math.min(255, (int) (g * scale));
            b = Math.min(255, (int) (b * scale));
        }
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(r << 16 | g << 8 | b));
        return stack;
    }
}
