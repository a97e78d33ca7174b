// Stand-in for com.mojang.blaze3d.pipeline.RenderPipeline: a named description of how geometry is drawn.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

/**
 * Unlike Minecraft's RenderPipeline, which also carries shaders, uniforms, samplers, blending and
 * depth state, this stub keeps only the location, vertex format, mode and culling.
 */
public final class RenderPipeline {
    private final Identifier location;
    private final VertexFormat vertexFormat;
    private final VertexFormat.Mode mode;
    private final boolean cull;

    private RenderPipeline(Identifier location, VertexFormat vertexFormat, VertexFormat.Mode mode, boolean cull) {
        this.location = location;
        this.vertexFormat = vertexFormat;
        this.mode = mode;
        this.cull = cull;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Identifier getLocation() {
        return location;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public VertexFormat.Mode getVertexFormatMode() {
        return mode;
    }

    public boolean isCull() {
        return cull;
    }

    @Override
    public String toString() {
        return location.toString();
    }

    public static final class Builder {
        private Identifier location;
        private VertexFormat vertexFormat;
        private VertexFormat.Mode mode;
        private boolean cull = true;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexFormat(VertexFormat vertexFormat, VertexFormat.Mode mode) {
            this.vertexFormat = vertexFormat;
            this.mode = mode;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public RenderPipeline build() {
            if (location == null || vertexFormat == null) {
                throw new IllegalStateException("A render pipeline needs a location and a vertex format");
            }
            return new RenderPipeline(location, vertexFormat, mode, cull);
        }
    }
}
