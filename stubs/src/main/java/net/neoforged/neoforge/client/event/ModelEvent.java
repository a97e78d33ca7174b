// Stand-in for net.neoforged.neoforge.client.event.ModelEvent: the model loading and baking events.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelManager;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

public abstract class ModelEvent extends Event {
    // Standalone models to bake, into the map the loader passes in.
    public static class RegisterStandalone extends ModelEvent {
        private final Map<StandaloneModelKey<?>, SimpleUnbakedStandaloneModel<?>> models;

        public RegisterStandalone(Map<StandaloneModelKey<?>, SimpleUnbakedStandaloneModel<?>> models) {
            this.models = models;
        }

        public <T> void register(StandaloneModelKey<T> key, SimpleUnbakedStandaloneModel<T> model) {
            if (models.putIfAbsent(key, model) != null) {
                throw new IllegalStateException("Duplicate standalone model " + key);
            }
        }
    }

    // Fired after baking; listeners may replace baked models.
    public static class ModifyBakingResult extends ModelEvent {
        private final ModelBakery.BakingResult bakingResult;

        public ModifyBakingResult(ModelBakery.BakingResult bakingResult) {
            this.bakingResult = bakingResult;
        }

        public ModelBakery.BakingResult getBakingResult() {
            return bakingResult;
        }
    }

    public static class BakingCompleted extends ModelEvent {
        private final ModelManager modelManager;

        public BakingCompleted(ModelManager modelManager) {
            this.modelManager = modelManager;
        }

        public ModelManager getModelManager() {
            return modelManager;
        }
    }
}
