// Stand-in for net.minecraft.client.resources.model.AtlasManager: the client's texture atlases by id.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    /**
     * Only the items atlas exists here, unlike the game's many atlases.
     */
    private final Map<Identifier, TextureAtlas> atlases = Map.of(AtlasIds.ITEMS, new TextureAtlas(AtlasIds.ITEMS));

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        TextureAtlas atlas = atlases.get(id);
        if (atlas == null) {
            throw new IllegalArgumentException("No atlas " + id);
        }
        return atlas;
    }
}
