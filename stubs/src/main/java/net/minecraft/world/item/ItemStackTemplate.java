// Stand-in for Minecraft's ItemStackTemplate: an immutable description of a stack (item, count, component changes).
package net.minecraft.world.item;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;

public record ItemStackTemplate(Holder<Item> item, int count, Map<DataComponentType<?>, Optional<?>> components) {
    public ItemStackTemplate {
        components = Map.copyOf(components);
    }

    public static ItemStackTemplate of(ItemStack stack) {
        return new ItemStackTemplate(stack.getItemHolder(), stack.getCount(), stack.getComponentsPatch());
    }
}
