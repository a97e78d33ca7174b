// Stand-in for Minecraft's ToolMaterial: a tool tier's enchantability and the items that repair it.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

/**
 * Only these two fields here; Minecraft's record also holds durability, speed and damage bonus.
 */
public record ToolMaterial(int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial WOOD = new ToolMaterial(15, repairTag("wooden_tool_materials"));
    public static final ToolMaterial IRON = new ToolMaterial(14, repairTag("iron_tool_materials"));
    public static final ToolMaterial GOLD = new ToolMaterial(22, repairTag("gold_tool_materials"));
    public static final ToolMaterial DIAMOND = new ToolMaterial(10, repairTag("diamond_tool_materials"));
    public static final ToolMaterial NETHERITE = new ToolMaterial(15, repairTag("netherite_tool_materials"));

    private static TagKey<Item> repairTag(String path) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
    }
}
