// Stand-in for net.minecraft.client.resources.model.ModelManager: the baked models, including standalone ones.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

import org.jetbrains.annotations.Nullable;

public class ModelManager {
    private final Map<StandaloneModelKey<?>, Object> standaloneModels;

    /**
     * Models come from this map; nothing is baked or reloaded.
     */
    public ModelManager(Map<StandaloneModelKey<?>, Object> standaloneModels) {
        this.standaloneModels = standaloneModels;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getStandaloneModel(StandaloneModelKey<T> key) {
        return (T) standaloneModels.get(key);
    }
}
