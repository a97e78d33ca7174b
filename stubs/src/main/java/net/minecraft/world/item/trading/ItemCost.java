// Stand-in for Minecraft's ItemCost: what a trade asks for, an item and a count.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

/**
 * Only item and count here; Minecraft's ItemCost also carries a component predicate that the
 * offered stack must meet.
 */
public record ItemCost(Holder<Item> item, int count) {
}
