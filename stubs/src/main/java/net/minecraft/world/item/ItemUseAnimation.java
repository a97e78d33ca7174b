// Stand-in for Minecraft's ItemUseAnimation: the arm pose while an item is in use.
package net.minecraft.world.item;

/**
 * Only NONE here; Minecraft's enum also has EAT, DRINK, BOW and more.
 */
public enum ItemUseAnimation {
    NONE
}
