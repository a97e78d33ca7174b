// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer: a sink of vertices and their attributes.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    VertexConsumer setLineWidth(float width);

    default VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z) {
        Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(at.x, at.y, at.z);
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default VertexConsumer setOverlay(int packedOverlay) {
        return setUv1(packedOverlay & 0xFFFF, packedOverlay >>> 16);
    }

    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, packedLight >>> 16);
    }

    default void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
        Vector3f normal = pose.normal().transform(new Vector3f(quad.direction().getStepX(), quad.direction().getStepY(),
                quad.direction().getStepZ())).normalize();
        for (int i = 0; i < 4; i++) {
            long uv = quad.packedUV(i);
            addVertex(pose.pose(), quad.position(i).x(), quad.position(i).y(), quad.position(i).z())
                    .setColor(instance.color())
                    .setUv(UVPair.unpackU(uv), UVPair.unpackV(uv))
                    .setOverlay(instance.overlayCoords())
                    .setLight(instance.lightCoords())
                    .setNormal(normal.x, normal.y, normal.z);
        }
    }
}
