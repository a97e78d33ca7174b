// Stand-in for net.minecraft.client.renderer.item.ItemStackRenderState: the layers an item is drawn with this frame.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.client.resources.model.sprite.Material;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

public class ItemStackRenderState {
    private final List<LayerRenderState> layers = new ArrayList<>();
    private final List<Object> modelIdentity = new ArrayList<>();
    private boolean animated;

    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    public void setAnimated() {
        animated = true;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void appendModelIdentityElement(Object element) {
        modelIdentity.add(element);
    }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        // Baked quads need a renderer; special models submit their own geometry.
        for (LayerRenderState layer : layers) {
            layer.submitSpecial(pose, collector, light, overlay, outlineColor);
        }
    }

    public static class LayerRenderState {
        private final IntList tintLayers = new IntArrayList();
        private boolean usesBlockLight = true;
        private ItemTransform transform = ItemTransform.NO_TRANSFORM;
        @Nullable
        private Material.Baked particleMaterial;
        private Supplier<Vector3fc[]> extents = () -> new Vector3fc[0];
        @Nullable
        private ItemQuads quads;
        @Nullable
        private SpecialModelRenderer<Object> specialRenderer;
        @Nullable
        private Object specialArgument;

        public void setUsesBlockLight(boolean usesBlockLight) {
            this.usesBlockLight = usesBlockLight;
        }

        public void setItemTransform(ItemTransform transform) {
            this.transform = transform;
        }

        public void setParticleMaterial(Material.Baked particleMaterial) {
            this.particleMaterial = particleMaterial;
        }

        public void setExtents(Supplier<Vector3fc[]> extents) {
            this.extents = extents;
        }

        public void setQuads(ItemQuads quads) {
            this.quads = quads;
        }

        public IntList tintLayers() {
            return tintLayers;
        }

        @SuppressWarnings("unchecked")
        public <T> void setupSpecialModel(SpecialModelRenderer<T> renderer, @Nullable T argument) {
            this.specialRenderer = (SpecialModelRenderer<Object>) renderer;
            this.specialArgument = argument;
        }

        void submitSpecial(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
            if (specialRenderer != null) {
                // Foil is always passed as false here, whereas the game passes whether the layer
                // has a glint.
                specialRenderer.submit(specialArgument, pose, collector, light, overlay, false, outlineColor);
            }
        }
    }
}
