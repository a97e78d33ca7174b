// Stand-in for net.minecraft.client.player.AbstractClientPlayer: a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    private PlayerSkin skin = PlayerSkin.DEFAULT;
    // The server tells the client each player's game mode; until then it is survival.
    private GameType gameMode = GameType.SURVIVAL;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Returns only what setSkin stored, not the skin the game looks up from the player's info.
     */
    public PlayerSkin getSkin() {
        return skin;
    }

    public void setSkin(PlayerSkin skin) {
        this.skin = skin;
    }

    @Override
    public GameType gameMode() {
        return gameMode;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }
}
