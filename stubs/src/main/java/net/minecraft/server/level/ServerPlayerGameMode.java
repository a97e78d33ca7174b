// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and the server side of using an item.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;
    // The player's tick count when its held use began.
    private int useStarted;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == this.gameType) return false;
        this.gameType = gameType;
        // Only instabuild follows the mode here, whereas the game also sets flying,
        // invulnerability and building rights from the new mode and remembers the previous mode.
        player.getAbilities().instabuild = gameType == GameType.CREATIVE;
        return true;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    // A right click with an item: listeners may take it over, otherwise the item's own use runs (and may start a
    // held use, which lasts until it is released).
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // No item cooldown is checked here, whereas the game passes when the held item is still
        // cooling down.
        if (gameType == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        boolean using = player.isUsingItem();
        InteractionResult result = stack.use(level, player, hand);
        if (!using && player.isUsingItem()) useStarted = player.tickCount;
        return result;
    }

    // The use key let go: the held item's release runs with the use ticks it had left, and the use ends.
    public void releaseUsingItem(ServerPlayer player) {
        ItemStack stack = player.getUseItem();
        if (stack.isEmpty()) return;
        int left = stack.getItem().getUseDuration(stack, player) - (player.tickCount - useStarted);
        stack.getItem().releaseUsing(stack, player.level(), player, left);
        player.stopUsingItem();
    }
}
