// Stand-in for Minecraft's DyeItem: a dye; its colour is the stack's DYE component.
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Properties properties) {
        super(properties);
    }
}
