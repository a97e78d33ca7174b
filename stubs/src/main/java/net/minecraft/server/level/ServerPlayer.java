// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, game mode, stats and advancements.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    @Nullable
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private ClientInformation clientInformation;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
        this.clientInformation = clientInformation;
        // The inventory_changed advancement trigger listens to the player's own menu.
        inventoryMenu.addSlotListener((menu, slot, stack) -> advancements.inventoryChanged());
    }

    // Sends the menu's changes, as the server does every tick.
    @Override
    public void tick() {
        super.tick();
        inventoryMenu.broadcastChanges();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    // This player as a command source: replies come as messages, permission 4 for an operator, else 0.
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::sendSystemMessage, position(), level(),
            server.getPlayerList().isOp(getGameProfile()) ? 4 : 0, server, this);
    }

    // Takes the grid's result as from a crafting table: one of each ingredient is used, the result goes into
    // the inventory and is announced. Empty when no recipe matches.
    public ItemStack craft(CraftingInput input) {
        Optional<RecipeHolder<CraftingRecipe>> recipe = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level());
        if (recipe.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack result = recipe.get().value().assemble(input);
        input.items().forEach(stack -> stack.shrink(1));
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result));
        getInventory().placeItemBackInInventory(result.copy());
        return result;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public boolean setGameMode(GameType gameType) {
        return gameMode.changeGameModeForPlayer(gameType);
    }

    @Override
    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    // A joined player's movement comes from its client, so the server never moves it.
    @Override
    public void travel(Vec3 input) {
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(this, stat, amount);
    }
}
