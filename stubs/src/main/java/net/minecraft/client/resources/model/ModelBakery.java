// Stand-in for net.minecraft.client.resources.model.ModelBakery: only its baking result.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;

public final class ModelBakery {
    private ModelBakery() {
    }

    /**
     * Keeps only the real result's item-model map.
     */
    public record BakingResult(Map<Identifier, ItemModel> itemStackModels) {
    }
}
