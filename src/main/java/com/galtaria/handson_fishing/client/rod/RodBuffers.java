package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.ARGB;

/// Where the rod's custom-drawn geometry goes.
public interface RodBuffers {
    VertexConsumer getBuffer(RenderType type);

    /// Draws a baked quad with an opaque tint, light and overlay.
    default void quad(PoseStack.Pose pose, BakedQuad quad, int rgb, int light, int overlay) {
        // ARGB.opaque forces full alpha, so any alpha in rgb is ignored.
        QuadInstance instance = new QuadInstance();
        instance.setColor(ARGB.opaque(rgb));
        instance.setLightCoords(light);
        instance.setOverlayCoords(overlay);
        getBuffer(quad.materialInfo().itemRenderType()).putBakedQuad(pose, quad, instance);
    }
}
