// Stand-in for Minecraft's InventoryMenu: the player's own menu, one slot per inventory slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        Container slots = new Container() {
            @Override
            public int getContainerSize() {
                return inventory.getContainerSize();
            }

            @Override
            public ItemStack getItem(int slot) {
                return inventory.getItem(slot);
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                inventory.setItem(slot, stack);
            }

            @Override
            public ItemStack removeItem(int slot, int count) {
                return inventory.removeItem(slot, count);
            }
        };
        // Slot i is inventory slot i, with no crafting, result or armour slots, unlike Minecraft's
        // menu, whose slot numbers start with the crafting result.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            addSlot(new Slot(slots, i, 0, 0));
        }
    }

    // Shift-clicking moves nothing here.
    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
