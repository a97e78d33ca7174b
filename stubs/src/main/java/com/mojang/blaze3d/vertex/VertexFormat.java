// Stand-in for com.mojang.blaze3d.vertex.VertexFormat: the ordered attributes of a vertex.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(List<String> elements) {
    public enum Mode {
        /**
         * Minecraft's Mode also has lines, triangles, strips and fans, but this stub has only
         * QUADS.
         */
        QUADS
    }
}
