// Stand-in for net.minecraft.client.Minecraft: the client object and what the mod reads from it.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    // Null until a world is joined.
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    // Outside a frame there is no partial tick in progress, so a whole tick is reported.
    private final DeltaTracker deltaTracker = runsNormally -> 1.0F;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final AtlasManager atlasManager = new AtlasManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final ResourceManager resourceManager = ResourceManager.classpath("assets");
    @Nullable
    private IntegratedServer singleplayerServer;
    private boolean paused;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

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
