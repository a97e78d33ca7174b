// Stand-in for net.minecraft.world.entity.EquipmentSlot: only the members this mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    HEAD,
    CHEST
}
