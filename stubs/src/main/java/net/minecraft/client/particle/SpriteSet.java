// Stand-in for net.minecraft.client.particle.SpriteSet: a particle's animation frames.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    /**
     * Unlike the game's SpriteSet, there is no get taking a RandomSource.
     */
    TextureAtlasSprite get(int age, int lifetime);

    TextureAtlasSprite first();
}
