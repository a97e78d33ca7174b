// Stand-in for Minecraft's ContainerListener: told of each slot of a menu whose stack changed.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/**
 * Minecraft's also has dataChanged.
 */
@FunctionalInterface
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);
}
