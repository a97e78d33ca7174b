package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.look.DyeRamps;

import java.util.List;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;

/** How tackle takes its colour, through the vanilla {@code dyed_color} component. */
public final class Dyes {
    private Dyes() {
    }

    /** Whether {@code stack} is tackle that takes dye — this mod's dyed tackle or Aquaculture's. */
    public static boolean dyeable(final ItemStack stack) {
        // A negative Aquaculture colour means the item is not Aquaculture tackle.
        return !stack.isEmpty()
                && (stack.getItem() instanceof DyedTackleItem || Aquaculture.tackleColor(stack.getItem()) >= 0);
    }

    /** The RGB colour a stack currently shows — its dyed colour, or its item's default until dyed. */
    public static int color(final ItemStack stack) {
        // The mask drops any alpha byte, e.g. the fallback 0xFFA06540 reads as 0xA06540.
        return DyedItemColor.getOrDefault(stack, defaultColor(stack.getItem())) & 0xFFFFFF;
    }

    /** The colour an item shows before any dye has touched it. */
    public static int defaultColor(final Item item) {
        // Checked in order: this mod's tackle, vanilla string, Aquaculture tackle, then the
        // fallback.
        if (item instanceof DyedTackleItem tackled) {
            return tackled.defaultColor();
        }
        if (item == Items.STRING) {
            return DyeRamps.UNDYED_LINE;
        }
        int aquaculture = Aquaculture.tackleColor(item);
        if (aquaculture >= 0) {
            return aquaculture;
        }
        // Carries an alpha byte; color() strips it.
        return 0xFFA06540;
    }

    /** A copy of {@code stack} with {@code dyes} applied, as the dye recipe produces it. */
    public static ItemStack dye(final ItemStack stack, final List<DyeColor> dyes) {
        // Works on a copy, so the input stack is never changed.
        return DyedItemColor.applyDyes(stack.copy(), dyes);
    }
}
