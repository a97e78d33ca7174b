// Stand-in for Minecraft's MinecraftServer: the levels, players, data and commands of one running game, ticked on demand.
package net.minecraft.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final WeatherData weatherData = new WeatherData();
    private final GameRules gameRules = new GameRules();
    private int tickCount;

    public MinecraftServer() {
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public Commands getCommands() {
        return commands;
    }

    // The server console: full permission in the overworld, feedback to the log.
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(message -> LOGGER.info(message.getString()), Vec3.ZERO, overworld(), 4, this, null);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public int getTickCount() {
        return tickCount;
    }

    // One server tick: every level ticks its entities once.
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }
}
