package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingComponents;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.Nullable;

/** Reads and writes a rod's data components: its material, reel and lure. */
public final class RodData {
    public static final String KEY = "handson_fishing";

    private static final String MATERIAL = "Material";
    private static final String REEL = "Reel";
    private static final String LURE = "Lure";
    private static final String REEL_SUFFIX = "_reel";

    private RodData() {
    }

    /** The handle's material; an absent or unknown value is wood. */
    public static RodMaterial material(final ItemStack stack) {
        // Stored as the material's model name.
        String name = stack.get(FishingComponents.MATERIAL.get());
        RodMaterial material = name == null
                ? null
                : RodMaterial.byName(name);
        // An absent component, or a name byName doesn't know, reads as wood.
        return material == null
                ? RodMaterial.WOODEN
                : material;
    }

    public static void setMaterial(final ItemStack stack, final RodMaterial material) {
        // Stored by its model name, then the material's enchantability and repair items are applied.
        stack.set(FishingComponents.MATERIAL.get(), material.modelName());
        // Must follow every material write, or enchantability and repair items keep the old
        // material's values.
        BlankMaterials.apply(stack, material);
    }

    public static ItemStack reel(final ItemStack stack) {
        var reel = stack.get(FishingComponents.REEL.get());
        // A copy; changes to the returned stack reach the rod only through setReel.
        return reel == null ? ItemStack.EMPTY : reel.copyOne();
    }

    public static void setReel(final ItemStack stack, final ItemStack reel) {
        // Empty removes the component rather than storing an empty container, so absence means no
        // reel.
        if (reel.isEmpty()) {
            stack.remove(FishingComponents.REEL.get());
        } else {
            // Stores a copy of the whole stack, so later changes to the argument don't reach the
            // rod.
            stack.set(FishingComponents.REEL.get(), ItemContainerContents.fromItems(List.of(reel.copy())));
        }
    }

    /**
     * The reel's kind — the {@code <kind>} of a {@code <kind>_reel} item path, or the bare path when it does
     * not carry that suffix — or {@code null} when no reel is fitted.
     */
    public static @Nullable String reelKind(final ItemStack stack) {
        var reel = stack.get(FishingComponents.REEL.get());
        if (reel == null) {
            return null;
        }
        // Only the first non-empty item is read; the loop returns on its first pass. Example: path
        // iron_reel gives iron, and a path of bare reel is kept as reel.
        for (var template : reel.nonEmptyItems()) {
            String path = BuiltInRegistries.ITEM.getKey(template.item().value()).getPath();
            return path.endsWith(REEL_SUFFIX)
                    ? path.substring(0, path.length() - REEL_SUFFIX.length())
                    : path;
        }
        // A container holding only empty stacks reads as no reel.
        return null;
    }

    public static ItemStack lure(final ItemStack stack) {
        var lure = stack.get(FishingComponents.LURE.get());
        return lure == null ? ItemStack.EMPTY : lure.copyOne();
    }

    public static void setLure(final ItemStack stack, final ItemStack lure) {
        if (lure.isEmpty()) {
            stack.remove(FishingComponents.LURE.get());
        } else {
            stack.set(FishingComponents.LURE.get(), ItemContainerContents.fromItems(List.of(lure.copy())));
        }
    }

    /**
     * The lure container itself, the whole {@link ItemContainerContents} rather than the single stack
     * {@link #lure} unwraps. {@code null} for an unbaited rod.
     */
    public static @Nullable ItemContainerContents lureTag(final ItemStack stack) {
        return stack.get(FishingComponents.LURE.get());
    }

    /** Whether {@code stack} carries a lure. */
    public static boolean hasLure(final ItemStack stack) {
        // Checks presence only; setLure removes the component for an empty lure, so a component
        // written through it always holds a lure.
        return stack.has(FishingComponents.LURE.get());
    }

    /** Whether {@code stack} carries a line (see {@link RodTackle#line}). */
    public static boolean hasLine(final ItemStack stack) {
        // The line is read through RodTackle, not from a component kept here.
        return !RodTackle.line(stack).isEmpty();
    }

    /**
     * The message that turns a cast away from {@code stack}, or {@code null} when it may go: a rod must
     * carry a line.
     */
    public static @Nullable Component missing(final ItemStack stack) {
        // A missing line is the only refusal.
        if (!hasLine(stack)) {
            return Component.translatable("message.handson_fishing.rod.no_line");
        }
        return null;
    }
}
