package com.galtaria.handson_fishing.port;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/**
 * Custom-data access through the item component API. Reads copy; writes go
 * through {@link CustomData#update}.
 */
public final class StackData {
    private StackData() {
    }

    public static CompoundTag root(final ItemStack stack) {
        // copyTag hands back a copy, so changes to the result never reach the stack. Write through
        // edit or editRoot.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static boolean any(final ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }

    @Nullable
    public static CompoundTag get(final ItemStack stack, final String key) {
        final CompoundTag root = root(stack);
        // Null only when the key is absent. A key that holds something other than a compound
        // yields an empty compound.
        return root.contains(key) ? root.getCompoundOrEmpty(key) : null;
    }

    /**
     * Edits the compound stored under {@code key}; absent keys start from an
     * empty compound, which is stored back afterwards.
     */
    public static void edit(final ItemStack stack, final String key, final Consumer<CompoundTag> edit) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> {
            final CompoundTag own = root.contains(key) ? root.getCompoundOrEmpty(key) : new CompoundTag();
            edit.accept(own);
            // Put back unconditionally, so an absent key is created even when the consumer changes
            // nothing.
            root.put(key, own);
        });
    }

    /**
     * Edits the stack's custom-data root compound directly.
     */
    public static void editRoot(final ItemStack stack, final Consumer<CompoundTag> edit) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, edit);
    }
}
