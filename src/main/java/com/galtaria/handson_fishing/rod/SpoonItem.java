package com.galtaria.handson_fishing.rod;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** A spoon lure: a dyeable tackle item told apart from other spoons by its {@link #metal}. */
public final class SpoonItem extends DyedTackleItem {

	private final String metal;

	/**
	 * @param metal        the spoon's metal name
	 * @param defaultColor its color wherever nothing dyes it
	 */
	public SpoonItem(Item.Properties properties, String metal, int defaultColor) {
		super(properties, defaultColor);
		this.metal = metal;
	}

	/** The spoon's metal name. */
	public String metal() {
		return metal;
	}

	/** The metal of {@code lure}, or {@code null} when it is not a {@link SpoonItem}. */
	@Nullable
	public static String metalOf(ItemStack lure) {
		// Any other item, including an empty stack, gives null. RodParts relies on that null to
		// leave a rod without a spoon.
		return lure.getItem() instanceof SpoonItem spoon ? spoon.metal : null;
	}
}
