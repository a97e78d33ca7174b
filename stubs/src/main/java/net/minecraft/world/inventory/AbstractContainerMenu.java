// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and the stack carried on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<ContainerListener> listeners = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        // The menu type is not kept, while Minecraft's menu keeps it for getType.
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

    public void addSlotListener(ContainerListener listener) {
        listeners.add(listener);
    }

    // Tells the listeners of each slot whose stack changed since the last call; no packet is sent to the client.
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (i == lastSlots.size()) {
                lastSlots.add(ItemStack.EMPTY);
            }
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                lastSlots.set(i, now.copy());
                for (ContainerListener listener : listeners) {
                    listener.slotChanged(this, i, now);
                }
            }
        }
    }

    /**
     * Empty here; Minecraft's base menu calls broadcastChanges.
     */
    public void slotsChanged(Container container) {
    }
}
