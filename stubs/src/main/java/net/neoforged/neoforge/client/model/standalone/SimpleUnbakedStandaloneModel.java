// Stand-in for net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel: a model file and how to
// bake it into a T.
package net.neoforged.neoforge.client.model.standalone;

import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.resources.Identifier;

public class SimpleUnbakedStandaloneModel<T> {
    private final Identifier modelId;
    private final Bake<T> bake;

    public SimpleUnbakedStandaloneModel(Identifier modelId, Bake<T> bake) {
        this.modelId = modelId;
        this.bake = bake;
    }

    public Identifier modelId() {
        return modelId;
    }

    public T bake(ResolvedModel model, ModelBaker baker) {
        return bake.bake(model, baker, modelId);
    }

    @FunctionalInterface
    public interface Bake<T> {
        T bake(ResolvedModel model, ModelBaker baker, Identifier modelId);
    }
}
