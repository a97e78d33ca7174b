// Stand-in for Minecraft's FoodOnAStickItem: the carrot/fungus on a stick item class.
package net.minecraft.world.item;

public class FoodOnAStickItem extends Item {
    /**
     * Takes only properties; Minecraft's also takes the steered entity type and a damage cost.
     */
    public FoodOnAStickItem(Properties properties) {
        super(properties);
    }
}
