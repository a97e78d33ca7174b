// Stand-in for Minecraft's Enchantment: a data-driven registry entry (Registries.ENCHANTMENT), known by its holder.
package net.minecraft.world.item.enchantment;

/**
 * Empty here; Minecraft's Enchantment is a record of description, definition, exclusive set and
 * effects.
 */
public final class Enchantment {
}
