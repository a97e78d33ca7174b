// Stand-in for Minecraft's Rarity: how rare an item reads.
package net.minecraft.world.item;

/**
 * No text colour per rarity, unlike Minecraft's Rarity.
 */
public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
