// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite: a named sprite on an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier atlasLocation, Identifier name) {
}
