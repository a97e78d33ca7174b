// Stand-in for net.minecraft.client.resources.model.geometry.BakedQuad: four corners (in block units), their packed
// UVs, the face direction and how the quad is drawn.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3, Direction direction,
                        MaterialInfo materialInfo, int[] bakedNormals, int[] bakedColors) {
    public Vector3fc position(int vertex) {
        return switch (vertex) {
            case 0 -> position0;
            case 1 -> position1;
            case 2 -> position2;
            case 3 -> position3;
            default -> throw new IndexOutOfBoundsException(vertex);
        };
    }

    public long packedUV(int vertex) {
        return switch (vertex) {
            case 0 -> packedUV0;
            case 1 -> packedUV1;
            case 2 -> packedUV2;
            case 3 -> packedUV3;
            default -> throw new IndexOutOfBoundsException(vertex);
        };
    }

    public record MaterialInfo(TextureAtlasSprite sprite, ChunkSectionLayer layer, RenderType itemRenderType,
                               RenderType itemGlintRenderType, RenderType itemGlintSpecialRenderType, int tintIndex,
                               @Nullable Direction shadeDirectionOverride, int lightEmission, boolean ambientOcclusion) {
        public boolean isTinted() {
            return tintIndex != -1;
        }
    }
}
