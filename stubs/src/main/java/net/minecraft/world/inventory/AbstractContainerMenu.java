// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and the stack carried on the cursor.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.containerId = containerId;
    }

    public abstract ItemStack quickMoveStack(Player player, int slot);

    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    // Sends slot changes to the client and its listeners; there is no network here yet.
    public void broadcastChanges() {
    }

    public void slotsChanged(Container container) {
    }
}
