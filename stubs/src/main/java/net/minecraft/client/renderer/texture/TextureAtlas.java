// Stand-in for net.minecraft.client.renderer.texture.TextureAtlas: an atlas of sprites by name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final TextureAtlasSprite missing;

    public TextureAtlas(Identifier location) {
        this.missing = new TextureAtlasSprite(location, Identifier.withDefaultNamespace("missingno"));
    }

    public TextureAtlasSprite getSprite(Identifier name) {
        // No textures are stitched in the stand-in, so every name gives the atlas's missing sprite.
        return missing;
    }
}
