package com.galtaria.handson_fishing.client.rod;

import com.galtaria.handson_fishing.rod.RodParts;
import com.galtaria.handson_fishing.tackle.AnglerLink;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Decides whether a rod stack is drawn as cast.
 */
final class RodModel {

	private RodModel() {
	}

	/**
	 * Whether this stack is the rod the fishing player's line comes from: the main-hand rod, or the
	 * off-hand one when the main hand holds no rod. A stack that is neither hand's instance counts
	 * when it has the same parts as that rod.
	 */
	static boolean isCast(ItemStack stack, @Nullable LivingEntity entity) {
		if (entity instanceof Player player && AnglerLink.fishing(player)) {
			var main = player.getMainHandItem();
			var off = player.getOffhandItem();
			boolean mainRod = main.getItem() instanceof FishingRodItem;
			// Identity is checked first. Otherwise an off-hand rod with the same parts as a
			// main-hand rod would also be drawn as cast.
			return stack == main || stack == off
					? stack == main || !mainRod
					: sameRod(stack, main) || !mainRod && sameRod(stack, off);
		}
		return false;
	}

	/**
	 * Whether both stacks are rods with the same parts.
	 */
	private static boolean sameRod(ItemStack stack, ItemStack inHand) {
		var parts = RodParts.of(stack);
		// A stack without rod parts never matches, even against another stack without parts.
		return parts != null && parts.equals(RodParts.of(inHand));
	}
}
