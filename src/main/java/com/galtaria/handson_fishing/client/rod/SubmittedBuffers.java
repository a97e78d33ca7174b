/*
 * Records vertices written through getBuffer into one list per render type, then submitTo hands
 * each non-empty list to the collector as custom geometry, replaying every vertex and the
 * attributes set on it. Recorders sit in a LinkedHashMap, so render types are submitted in the
 * order they were first requested. submitTo empties the map, so each recording is submitted once
 * and a later getBuffer starts a fresh recorder.
 */
package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Records vertex writes per render type and replays them as custom geometry through a
 * {@link SubmitNodeCollector} on submit.
 */
public final class SubmittedBuffers implements RodBuffers {
  private final Map<RenderType, Recorder> recorders = new LinkedHashMap<>();

  @Override
  public VertexConsumer getBuffer(RenderType renderType) {
    // Later requests for the same render type return the same Recorder, so their writes add to one
    // list.
    return this.recorders.computeIfAbsent(renderType, r -> new Recorder());
  }

  public void submitTo(SubmitNodeCollector collector) {
    this.recorders.forEach((renderType, recorder) -> {
      if (!recorder.vertices.isEmpty()) {
        // The copy fixes the vertex list that the deferred callback will replay, so it no longer
        // depends on this recorder after submission.
        var vertices = List.copyOf(recorder.vertices);

        // The callback ignores the pose it is given, so vertices are replayed with the coordinates
        // exactly as recorded.
        collector.submitCustomGeometry(new PoseStack(), renderType, (pose, buffer) -> vertices.forEach(vertex -> vertex.replay(buffer)));
      }
    });

    // Recorded vertices are submitted only once.
    this.recorders.clear();
  }

  private static final class Recorder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private Vertex last;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
      // Every setter below writes to this most recent vertex, so addVertex has to come before any
      // attribute call.
      this.last = new Vertex(x, y, z);

      this.vertices.add(this.last);

      return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
      // Packs the components as ARGB, for example red 255, green 0, blue 0, alpha 255 gives
      // 0xFFFF0000. Each component is expected to be 0 to 255.
      return setColor(alpha << 24 | red << 16 | green << 8 | blue);
    }

    @Override
    public VertexConsumer setColor(int argb) {
      this.last.color = argb;

      return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
      this.last.uv = new float[] { u, v };

      return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
      this.last.uv1 = new int[] { u, v };

      return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
      this.last.uv2 = new int[] { u, v };

      return this;
    }

    public VertexConsumer setUv3(float u, float v) {
      // Not recorded.
      return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
      this.last.normal = new float[] { x, y, z };

      return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
      this.last.lineWidth = width;

      return this;
    }
  }

  private static final class Vertex {
    private final float x;
    private final float y;
    private final float z;

    // Null where the attribute was never set, so replay skips it.
    private Integer color;
    private float[] uv;
    private int[] uv1;
    private int[] uv2;
    private float[] normal;
    private Float lineWidth;

    Vertex(float x, float y, float z) {
      this.x = x;
      this.y = y;
      this.z = z;
    }

    /**
     * Position goes first, then only the attributes that were set, in a fixed order.
     */
    void replay(VertexConsumer buffer) {
      buffer.addVertex(this.x, this.y, this.z);

      if (this.color != null) {
        buffer.setColor(this.color);
      }

      if (this.uv != null) {
        buffer.setUv(this.uv[0], this.uv[1]);
      }

      if (this.uv1 != null) {
        buffer.setUv1(this.uv1[0], this.uv1[1]);
      }

      if (this.uv2 != null) {
        buffer.setUv2(this.uv2[0], this.uv2[1]);
      }

      if (this.normal != null) {
        buffer.setNormal(this.normal[0], this.normal[1], this.normal[2]);
      }

      if (this.lineWidth != null) {
        buffer.setLineWidth(this.lineWidth);
      }
    }
  }
}
