// Stand-in for Minecraft's MinecraftServer: the levels, players, data and commands of one running game, ticked on demand.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.ChannelAttributes;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final ReloadableServerResources resources = new ReloadableServerResources();
    private final WeatherData weatherData = new WeatherData();
    private final GameRules gameRules = new GameRules();
    private int tickCount;

    public MinecraftServer() {
        // The three dimensions are made outright here; the game builds its levels from the world's
        // dimension registry when the world loads.
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    // Starts the game: NeoForge knows the server, payloads to players go to their handlers, and the data is loaded.
    public void start() {
        // No ServerAboutToStartEvent, ServerStartingEvent or ServerStartedEvent is posted here,
        // unlike the game's startup.
        ServerLifecycleHooks.setCurrentServer(this);
        PacketDistributor.setPlayerSender(this::sendToPlayer);
        reloadResources();
        LOGGER.info("Server started with {} recipes, {} advancements", recipeManager.getRecipes().size(),
            advancements.getAllAdvancements().size());
    }

    // As /reload does: the commands are built anew, the data read again and synced to every player.
    public void reloadResources() {
        // This runs at once on the calling thread, where the game's reloadResources takes the
        // selected pack ids and returns a future.
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        resources.load(this);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList.getPlayers(), null));
    }

    // Everyone leaves, each level unloads, and NeoForge forgets the server.
    public void stop() {
        // Nothing is saved and no ServerStoppingEvent is posted first, both of which the game does
        // when it stops.
        List.copyOf(playerList.getPlayers()).forEach(playerList::remove);
        levels.values().forEach(level -> NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level)));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
            PacketDistributor.setPlayerSender((player, payload) -> {
            });
        }
    }

    // A client that joins as the named (offline) player over an in-process netty channel, declaring every
    // registered payload channel; an operator gets permission level 4.
    public ServerPlayer joinPlayer(String name, boolean operator) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (operator) {
            playerList.op(profile);
        }
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection);
        connection.channel().attr(ChannelAttributes.ADHOC_CHANNELS).set(new HashSet<>(NetworkRegistry.ids()));
        ServerPlayer player = new ServerPlayer(this, overworld(), profile, ClientInformation.createDefault());
        playerList.placeNewPlayer(connection, player, CommonListenerCookie.createInitial(profile, false));
        return player;
    }

    // Hands the payload to the far end's handler, when the player's client declared its channel.
    private void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection != null && player.connection.hasChannel(payload.type())) {
            NetworkRegistry.deliver(payload, PacketFlow.CLIENTBOUND, registryAccess(), player);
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
        // This is always the same built-in access, where the game returns the registries loaded
        // with its world.
        return RegistryAccess.BUILT_IN;
    }

    public Commands getCommands() {
        return commands;
    }

    // The server console: full permission in the overworld, replies to the log as English text.
    public CommandSourceStack createCommandSourceStack() {
        // The console sits at the origin here, where the game places it at the overworld spawn.
        return new CommandSourceStack(message -> LOGGER.info(message.getString()), Vec3.ZERO, overworld(), 4, this, null);
    }

    // Runs a command line (with or without its leading slash) for the source; the result, or 0 when refused.
    public int runCommand(CommandSourceStack source, String command) {
        return commands.performPrefixedCommand(source, command);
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

    // One server tick: each level ticks its entities once, inside NeoForge's tick events.
    public void tickServer() {
        // Nothing ticks unless this is called; the game calls tickServer from its own loop about
        // every 50 ms.
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
