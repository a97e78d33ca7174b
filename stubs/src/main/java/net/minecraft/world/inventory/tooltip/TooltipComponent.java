// Stand-in for Minecraft's TooltipComponent: marks data that a tooltip draws as an image.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
