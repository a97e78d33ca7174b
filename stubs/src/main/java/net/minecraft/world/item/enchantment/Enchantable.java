// Stand-in for Minecraft's Enchantable component: how readily an item takes enchantments.
package net.minecraft.world.item.enchantment;

public record Enchantable(int value) {
}
