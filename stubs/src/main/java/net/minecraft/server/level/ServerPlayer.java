// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, game mode, stats and advancements.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.NonNullList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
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
        // Every operator gets level 4 here, whereas the game gives each operator the permission
        // level stored with its entry in the operator list.
        return new CommandSourceStack(this::sendSystemMessage, position(), level(),
            server.getPlayerList().isOp(getGameProfile()) ? 4 : 0, server, this);
    }

    // Takes the grid's result as from a crafting table: the result goes into the inventory and is announced, one of
    // each ingredient is used, and what the recipe leaves goes back as the result slot puts it: into its emptied grid
    // slot, onto a like stack there, or else into the inventory (dropped when full). Empty when no recipe matches.
    public ItemStack craft(CraftingContainer grid) {
        CraftingInput.Positioned positioned = grid.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        Optional<RecipeHolder<CraftingRecipe>> recipe = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level());
        if (recipe.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack result = recipe.get().value().assemble(input);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result));
        getInventory().placeItemBackInInventory(result.copy());
        NonNullList<ItemStack> remaining = recipe.get().value().getRemainingItems(input);
        for (int i = 0; i < remaining.size(); i++) {
            int slot = positioned.left() + i % input.width() + (positioned.top() + i / input.width()) * grid.getWidth();
            grid.removeItem(slot, 1);
            ItemStack left = remaining.get(i);
            ItemStack there = grid.getItem(slot);
            if (left.isEmpty()) {
                continue;
            }
            if (there.isEmpty()) {
                grid.setItem(slot, left);
            } else if (ItemStack.isSameItemSameComponents(there, left)) {
                there.grow(left.getCount());
            } else {
                getInventory().placeItemBackInInventory(left);
            }
        }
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
        // No game mode change event is posted here, so listeners cannot cancel the change or
        // replace the mode, as they can on NeoForge's server player.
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
        // Only the stats counter changes here, whereas the game's server player also adds the
        // amount to every scoreboard objective that counts this stat.
        stats.increment(this, stat, amount);
    }
}
