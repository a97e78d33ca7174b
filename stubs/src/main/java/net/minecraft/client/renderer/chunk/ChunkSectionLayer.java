// Stand-in for net.minecraft.client.renderer.chunk.ChunkSectionLayer: the terrain layer a quad belongs to.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID,
    CUTOUT,
    TRANSLUCENT
}
