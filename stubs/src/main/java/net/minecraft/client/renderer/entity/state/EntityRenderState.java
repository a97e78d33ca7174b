// Stand-in for net.minecraft.client.renderer.entity.state.EntityRenderState: what an entity is drawn from in one frame.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

import org.jetbrains.annotations.Nullable;

public class EntityRenderState {
    public float partialTick;
    public int lightCoords;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, @Nullable T value) {
        if (value == null) {
            renderData.remove(key);
        } else {
            renderData.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }
}
