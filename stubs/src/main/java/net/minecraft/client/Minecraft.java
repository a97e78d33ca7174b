// Stand-in for net.minecraft.client.Minecraft: the client of this process: the level and player it joined as one of
// its server's players, its ticks, the use key, and what the mod reads from it.
package net.minecraft.client;

import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ClientLoading;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // Ticks between repeated uses while the use key is held.
    private static final int USE_DELAY = 4;

    // Null until a world is joined.
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    @Nullable
    public ParticleEngine particleEngine;
    // The partial tick of the frame being drawn; outside a frame a whole tick.
    private float partialTick = 1.0F;
    private final DeltaTracker deltaTracker = runsNormally -> partialTick;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final AtlasManager atlasManager = new AtlasManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final ResourceManager resourceManager = ResourceManager.classpath("assets");
    // The server player this client plays as; its server is in this process.
    @Nullable
    private ServerPlayer connection;
    @Nullable
    private IntegratedServer singleplayerServer;
    private boolean paused;
    private boolean listening;
    private int useDelay;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    // Joins the world as one of the players of the server in this process: a client level mirroring the player's
    // level, and the local player in it. From then on the client ticks after each server tick.
    public void join(ServerPlayer as) {
        if (particleEngine == null) {
            particleEngine = new ParticleEngine(ClientLoading.PARTICLES, resourceManager);
        }
        particleEngine.clear();
        connection = as;
        singleplayerServer = as.getServer() instanceof IntegratedServer integrated ? integrated : null;
        level = new ClientLevel(as.level());
        player = new LocalPlayer(level, as.getGameProfile());
        level.receive(as, player);
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ServerTickEvent.Post event) -> {
                if (connection != null && event.getServer() == connection.getServer()) {
                    tick();
                }
            });
        }
    }

    public void leave() {
        connection = null;
        singleplayerServer = null;
        level = null;
        player = null;
        gui.setScreen(null);
    }

    // One client tick: the use key, the level's entities and particles, what the server sent (entity events, then the
    // entities it tracks), then the open screen, inside the client tick events.
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null && connection != null && player != null) {
            handleKeybinds();
            level.tick();
            particleEngine.tick();
            if (connection.connection != null && connection.connection.getConnection().channel() instanceof EmbeddedChannel channel) {
                for (Object sent; (sent = channel.readOutbound()) != null; ) {
                    level.handle(sent);
                }
            }
            if (connection.isRemoved()) {
                leave();
            } else {
                level.receive(connection, player);
            }
        }
        if (gui.screen() != null) {
            gui.screen().tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // A mouse button pressed or let go (GLFW_PRESS, GLFW_RELEASE), as the window reports it.
    public void mouseButton(int button, int action) {
        MouseButtonInfo info = new MouseButtonInfo(button, 0);
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(info, action)).isCanceled()) {
            return;
        }
        // Only the use key is updated from a button; in Minecraft, MouseHandler updates every
        // mapping bound to that button.
        if (options.keyUse.matchesMouse(new MouseButtonEvent(0, 0, info))) {
            options.keyUse.setDown(action != GLFW.GLFW_RELEASE);
        }
    }

    // A key pressed or let go.
    public void key(int key, int action) {
        KeyEvent event = new KeyEvent(key, 0, 0);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(event, action));
        if (options.keyUse.matches(event)) {
            options.keyUse.setDown(action != GLFW.GLFW_RELEASE);
        }
    }

    // Each press of use uses the held item, and so does holding it, every few ticks while no use is under way;
    // letting go ends a held use. The use itself runs on the server, for this client's player.
    private void handleKeybinds() {
        if (useDelay > 0) {
            useDelay--;
        }
        // Presses become uses even while an item is already in use; Minecraft discards them while
        // the player is using an item.
        while (options.keyUse.consumeClick()) {
            startUseItem();
        }
        if (options.keyUse.isDown() && useDelay == 0 && !connection.isUsingItem()) {
            startUseItem();
        }
        if (!options.keyUse.isDown() && connection.isUsingItem()) {
            connection.gameMode.releaseUsingItem(connection);
        }
    }

    private void startUseItem() {
        useDelay = USE_DELAY;
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyUse)).isCanceled()) {
            return;
        }
        // Only item use is tried, hand by hand until one consumes the action; Minecraft's
        // startUseItem first tries the entity or block under the crosshair.
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = connection.gameMode.useItem(connection, connection.level(), connection.getItemInHand(hand), hand);
            if (result.consumesAction()) {
                return;
            }
        }
    }

    // Draws one frame at the given partial tick.
    public void render(float partialTick) {
        this.partialTick = partialTick;
        try {
            gameRenderer.render(partialTick);
        } finally {
            this.partialTick = 1.0F;
        }
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /**
     * Paused only when setPaused says so; in Minecraft the pause follows the open screen in single
     * player.
     */
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public boolean hasShiftDown() {
        // No window, so no key is held.
        return false;
    }
}
