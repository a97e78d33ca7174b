// Stand-in for net.minecraft.client.resources.model.geometry.ItemQuads: an item's quads grouped by render type.
package net.minecraft.client.resources.model.geometry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public record ItemQuads(Map<RenderType, List<BakedQuad>> byRenderType) {
    public static ItemQuads split(List<BakedQuad> quads) {
        Map<RenderType, List<BakedQuad>> byType = new LinkedHashMap<>();
        for (BakedQuad quad : quads) {
            byType.computeIfAbsent(quad.materialInfo().itemRenderType(), type -> new ArrayList<>()).add(quad);
        }
        return new ItemQuads(byType);
    }
}
