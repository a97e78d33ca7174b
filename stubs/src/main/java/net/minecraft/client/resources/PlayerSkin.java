// Stand-in for net.minecraft.client.resources.PlayerSkin: the textures a player is drawn with.
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body, boolean slim) {
    public static final PlayerSkin DEFAULT = new PlayerSkin(
            new Texture(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")), false);

    public record Texture(Identifier texturePath) {
    }
}
