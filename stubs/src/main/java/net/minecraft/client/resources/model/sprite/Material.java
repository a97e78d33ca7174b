// Stand-in for net.minecraft.client.resources.model.sprite.Material: a texture on an atlas, and its baked sprite.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier atlasLocation, Identifier texture) {
    public record Baked(Material material, TextureAtlasSprite sprite) {
    }
}
