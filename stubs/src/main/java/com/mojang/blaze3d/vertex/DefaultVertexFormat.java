// Stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat: the vertex formats the mod's pipelines use.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR_LIGHTMAP = new VertexFormat(List.of("Position", "Color", "UV2"));
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(List.of("Position", "UV0", "Color"));

    private DefaultVertexFormat() {
    }
}
