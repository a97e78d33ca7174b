// Stand-in for net.minecraft.client.renderer.item.ItemModelResolver: fills render states from the item models baked
// for each item (only the models mods put into the baking result; no model file is read).
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ClientLoading;

import org.jetbrains.annotations.Nullable;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context,
                                 @Nullable Level level, @Nullable ItemOwner owner, int seed) {
        // Unlike the game, which clears the output first and picks the model from the stack's item
        // model component, this stub looks the model up by the item's registry id and keeps any
        // earlier layers.
        ItemModel model = stack.isEmpty() ? null : ClientLoading.ITEM_MODELS.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if (model != null) {
            model.update(output, stack, this, context, level instanceof ClientLevel client ? client : null, owner, seed);
        }
    }
}
