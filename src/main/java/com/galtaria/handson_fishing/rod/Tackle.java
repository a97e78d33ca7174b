package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.Tide;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * What is allowed into the rod's tackle slots: the line, float and bait tags, hooks read off
 * {@link HookItem} and the Aquaculture, Starcatcher and Tide items, and the bait rules of those mods.
 */
public final class Tackle {

	/** {@code handson_fishing:lines} — items for the line slot. */
	public static final TagKey<Item> LINES = ItemTags.create(HandsOnFishing.id("lines"));

	/** {@code handson_fishing:floats} — items for the float slot. */
	public static final TagKey<Item> FLOATS = ItemTags.create(HandsOnFishing.id("floats"));

	/** {@code handson_fishing:baits} — baits besides those the Aquaculture and Starcatcher items declare. */
	public static final TagKey<Item> BAITS = ItemTags.create(HandsOnFishing.id("baits"));

	// The lure value of a bait that is neither Aquaculture bait nor live bait.
	private static final int BAIT_LURE = 1;

	private Tackle() {
	}

	// ----------------------------------------------------------------------------------------
	// Hooks
	// ----------------------------------------------------------------------------------------

	/** The hook kind of {@code stack}; anything that is not a hook reads as {@link HookKind#NONE}. */
	public static HookKind hook(ItemStack stack) {
		// An empty stack never reaches the compat lookups.
		if (stack.isEmpty()) return HookKind.NONE;
		// This mod's own hooks are checked first, then Aquaculture's, Starcatcher's and Tide's.
		// The first kind found wins.
		if (stack.getItem() instanceof HookItem hook) return hook.kind();
		// Aquaculture's hooks.
		HookKind aquaculture = Aquaculture.hook(stack);
		if (aquaculture != null) return aquaculture;
		// Starcatcher's hooks.
		HookKind starcatcher = Starcatcher.hook(stack);
		if (starcatcher != null) return starcatcher;
		// Tide's hooks.
		HookKind tide = Tide.hook(stack);
		return tide != null ? tide : HookKind.NONE;
	}

	/** Whether {@code stack} is a hook. */
	public static boolean isHook(ItemStack stack) {
		return !hook(stack).isNone();
	}

	// ----------------------------------------------------------------------------------------
	// Bait
	// ----------------------------------------------------------------------------------------

	/** Whether {@code stack} may go in the bait slot. */
	public static boolean isBait(ItemStack stack) {
		// An empty stack is never bait. Any one of the tag, Aquaculture bait, live bait or
		// summoning bait is enough.
		return !stack.isEmpty() && (stack.is(BAITS)
				|| Aquaculture.isBait(stack)
				|| Starcatcher.liveBait(stack)
				|| Starcatcher.summoningBait(stack));
	}

	/**
	 * How much {@code bait} lures: Aquaculture's value for its bait, {@value #BAIT_LURE} for
	 * any other bait but live bait, and 0 otherwise.
	 */
	public static int baitLure(ItemStack bait) {
		// Aquaculture's value is checked first, so it wins even for an item that also matches
		// another rule.
		if (Aquaculture.isBait(bait)) return Aquaculture.baitLure(bait);
		// Live bait fits the bait slot but lures 0. Tagged and summoning bait lure BAIT_LURE, and
		// anything that is not bait lures 0.
		return isBait(bait) && !Starcatcher.liveBait(bait) ? BAIT_LURE : 0;
	}

	// ----------------------------------------------------------------------------------------
	// Line & bobber
	// ----------------------------------------------------------------------------------------

	/** Whether {@code stack} may go in the line slot. */
	public static boolean isLine(ItemStack stack) {
		return !stack.isEmpty() && stack.is(LINES);
	}

	/** Whether {@code stack} may go in the float slot. */
	public static boolean isBobber(ItemStack stack) {
		return !stack.isEmpty() && stack.is(FLOATS);
	}

	/** Whether {@code stack} is allowed into tackle {@code slot} ({@link RodTackle}). */
	public static boolean fits(int slot, ItemStack stack) {
		// A slot outside 0–3 accepts nothing, so isItemValid is false beyond the four tackle
		// slots.
		return switch (slot) {
			case RodTackle.HOOK -> isHook(stack);
			case RodTackle.BAIT -> isBait(stack);
			case RodTackle.LINE -> isLine(stack);
			case RodTackle.BOBBER -> isBobber(stack);
			default -> false;
		};
	}
}
