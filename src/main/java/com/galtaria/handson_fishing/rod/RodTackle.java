package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.registry.FishingComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.Nullable;

/**
 * The rod's four tackle slots. Each slot holds at most one item. The rod stores all slots in
 * one container, so even a single slot changes by reading all of them and storing them back.
 */
public final class RodTackle {

	/** The hook slot. */
	public static final int HOOK = 0;
	/** The bait slot. */
	public static final int BAIT = 1;
	/** The line slot. */
	public static final int LINE = 2;
	/** The float slot. */
	public static final int BOBBER = 3;
	/** How many slots a rod carries. */
	public static final int SIZE = 4;

	/** How many slots the tackle box carries. */
	public static final int SLOTS = SIZE;

	/**
	 * The rod stack is held, not copied, so every read and write goes straight to the caller's
	 * stack.
	 */
	private final ItemStack rod;

	private RodTackle(ItemStack rod) {
		this.rod = rod;
	}

	/**
	 * The rod's tackle container, falling back to a legacy Aquaculture one, or {@code null}
	 * when the rod carries neither. The one lookup behind every read path.
	 */
	@Nullable
	public static ItemContainerContents contents(ItemStack rod) {
		ItemContainerContents own = rod.get(FishingComponents.TACKLE.get());
		// The native component always wins; the legacy container is read only when the native one
		// is absent.
		return own != null ? own : Aquaculture.oldTackle(rod);
	}

	/**
	 * Moves a legacy Aquaculture tackle container into the native component, unless one is
	 * already there, and removes the old one.
	 */
	public static void moveOld(ItemStack rod) {
		ItemContainerContents old = Aquaculture.oldTackle(rod);
		if (old == null) return;
		// A native container already present is kept as it is. The legacy one is dropped below
		// either way, so its contents are lost in that case.
		if (!rod.has(FishingComponents.TACKLE.get())) {
			rod.set(FishingComponents.TACKLE.get(), old);
		}
		Aquaculture.dropOldTackle(rod);
	}

	/** The live view over {@code rod}'s tackle slots. */
	public static RodTackle slots(ItemStack rod) {
		return new RodTackle(rod);
	}

	/** The same live view as {@link #slots}. */
	public static RodTackle of(ItemStack rod) {
		return slots(rod);
	}

	/** A copy of the stack in {@code slot}, or empty; changes go through {@link #setStackInSlot}. */
	public static ItemStack get(ItemStack rod, int slot) {
		ItemContainerContents tag = contents(rod);
		if (tag == null) return ItemStack.EMPTY;
		// Slots past the stored list read as empty, and a negative slot makes skip throw. Copies
		// are returned, so changing the result never touches the rod.
		return tag.itemCopies().skip(slot).findFirst().orElse(ItemStack.EMPTY);
	}

	/** The line, or empty. */
	public static ItemStack line(ItemStack rod) {
		return get(rod, LINE);
	}

	/** The float, or empty. */
	public static ItemStack bobber(ItemStack rod) {
		return get(rod, BOBBER);
	}

	/** The bait, or empty. */
	public static ItemStack bait(ItemStack rod) {
		return get(rod, BAIT);
	}

	/** The hook, or empty. */
	public static ItemStack hookStack(ItemStack rod) {
		return get(rod, HOOK);
	}

	/** The rod's hook kind, or {@link HookKind#NONE} when bare. */
	public static HookKind hook(ItemStack rod) {
		return Tackle.hook(hookStack(rod));
	}

	public int getSlots() {
		return SLOTS;
	}

	public ItemStack getStackInSlot(int slot) {
		return get(rod, slot);
	}

	public void setStackInSlot(int slot, ItemStack stack) {
		// Writes to an empty stack are ignored.
		if (rod.isEmpty()) return;
		List<ItemStack> slots = new ArrayList<>(SLOTS);
		// The other slots are read through contents(), which may still be the legacy container, so
		// the first write carries them over. The new stack is copied so later changes by the
		// caller don't reach the rod.
		for (int i = 0; i < SLOTS; i++) slots.add(i == slot ? stack.copy() : getStackInSlot(i));
		// Every write installs a fresh container, which is what keeps RodParts' container-keyed
		// caches from serving a stale read.
		rod.set(FishingComponents.TACKLE.get(), ItemContainerContents.fromItems(slots));
		// The native component now holds all four slots, so the legacy copy can go.
		Aquaculture.dropOldTackle(rod);
	}

	public boolean isItemValid(int slot, ItemStack stack) {
		return Tackle.fits(slot, stack);
	}

	public int getSlotLimit(int slot) {
		return 1;
	}
}
