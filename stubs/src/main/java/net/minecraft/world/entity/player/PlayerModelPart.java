// Stand-in for net.minecraft.world.entity.player.PlayerModelPart: only the members this mod calls.
package net.minecraft.world.entity.player;

/**
 * Only two of Minecraft's seven parts.
 */
public enum PlayerModelPart {
    LEFT_SLEEVE,
    RIGHT_SLEEVE
}
