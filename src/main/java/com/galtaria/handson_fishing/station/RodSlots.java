package com.galtaria.handson_fishing.station;

import com.galtaria.diegesis.api.state.SlotStorage;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.SpoonItem;

import net.minecraft.world.item.ItemStack;

/**
 * Slot storages backed by the held rod, and the rule for which tackle slot
 * may be filled given what is already on the rod.
 */
public final class RodSlots {
    /**
     * Tackle slot order, shared by RodLogic's give-back and dye part indices.
     */
    public static final int HOOK = 0;
    public static final int BAIT = 1;
    public static final int LINE = 2;
    public static final int BOBBER = 3;

    private RodSlots() {}

    /** The rod's single reel slot. */
    public static SlotStorage reel(ItemStack rod) {
        return new SlotStorage() {
            public int size() {
                return 1;
            }

            // The slot index is ignored because the storage has size 1.
            public ItemStack get(int slot) {
                return RodData.reel(rod);
            }

            public void set(int slot, ItemStack stack) {
                RodData.setReel(rod, stack);
            }

            public boolean mayPlace(int slot, ItemStack stack) {
                // Only reels, one at a time.
                return stack.is(FishingItems.REELS);
            }

            public int limit(int slot, ItemStack stack) {
                return 1;
            }
        };
    }

    /** The spoon slot: one spoon, only while a reel and a line are on the rod. */
    public static SlotStorage lure(ItemStack rod) {
        return new SlotStorage() {
            @Override
            public int size() {
                return 1;
            }

            @Override
            public ItemStack get(int slot) {
                return RodData.lure(rod);
            }

            @Override
            public void set(int slot, ItemStack stack) {
                RodData.setLure(rod, stack);
            }

            @Override
            public boolean mayPlace(int slot, ItemStack stack) {
                // A spoon is refused unless both a reel and a line are already on the rod.
                return stack.getItem() instanceof SpoonItem && lureCarrierOn(rod);
            }

            @Override
            public int limit(int slot, ItemStack stack) {
                return 1;
            }
        };
    }

    /** The lure needs both a reel and a line to hang on. */
    public static boolean lureCarrierOn(ItemStack rod) {
        // A null reel kind means the rod has no reel.
        return RodData.reelKind(rod) != null && RodData.hasLine(rod);
    }

    /** Hook, Bait, Line, Bobber, backed by the rod's tackle handler. */
    public static SlotStorage tackle(ItemStack rod) {
        return new SlotStorage() {
            public int size() {
                return RodTackle.SIZE;
            }

            public ItemStack get(int slot) {
                return handler().getStackInSlot(slot);
            }

            public void set(int slot, ItemStack stack) {
                handler().setStackInSlot(slot, stack);
            }

            public boolean mayPlace(int slot, ItemStack stack) {
                // The handler's own item check plus the part-to-part rule.
                return handler().isItemValid(slot, stack) && carrierOn(rod, slot);
            }

            public int limit(int slot, ItemStack stack) {
                return handler().getSlotLimit(slot);
            }

            private RodTackle handler() {
                return RodTackle.of(rod);
            }
        };
    }

    /**
     * The part-to-part rule: hook and bobber need the line, bait needs the
     * hook, and only the line may be changed while a lure is on.
     */
    public static boolean carrierOn(ItemStack rod, int slot) {
        RodTackle parts = RodTackle.of(rod);
        // While a lure is on, only the line can change. Taking the line then also returns the
        // lure.
        if (slot != RodSlots.LINE && RodData.hasLure(rod)) {
            return false;
        }
        return switch (slot) {
            case RodSlots.HOOK, RodSlots.BOBBER -> !parts.getStackInSlot(RodSlots.LINE).isEmpty();
            case RodSlots.BAIT -> !parts.getStackInSlot(RodSlots.HOOK).isEmpty();
            case RodSlots.LINE -> true;
            // Indices outside 0..3 are never placeable.
            default -> false;
        };
    }
}
