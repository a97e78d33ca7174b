// Stand-in for net.minecraft.client.resources.model.cuboid.ItemTransforms: a model's transform per display context.
package net.minecraft.client.resources.model.cuboid;

import java.util.Map;

import net.minecraft.world.item.ItemDisplayContext;

public record ItemTransforms(Map<ItemDisplayContext, ItemTransform> byContext) {
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms(Map.of());

    public ItemTransform getTransform(ItemDisplayContext context) {
        return byContext.getOrDefault(context, ItemTransform.NO_TRANSFORM);
    }
}
