// Stand-in for net.minecraft.client.player.LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    /**
     * Unlike the game's LocalPlayer, this is built from only a level and a profile, with no
     * connection.
     */
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
