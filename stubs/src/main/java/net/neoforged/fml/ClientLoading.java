// Stand-in for the client half of FML's loading: posts the client registration events in order and keeps what the
// mods registered, for the stand-in client to use.
package net.neoforged.fml;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public final class ClientLoading {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new LinkedHashMap<>();
    public static final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> PARTICLES = new LinkedHashMap<>();
    public static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();
    public static final List<RegisterRenderStateModifiersEvent.EntityModifier<?, ?>> RENDER_STATE_MODIFIERS = new ArrayList<>();
    public static final Map<StandaloneModelKey<?>, SimpleUnbakedStandaloneModel<?>> STANDALONE_MODELS = new LinkedHashMap<>();
    public static final Map<Identifier, ItemModel> ITEM_MODELS = new LinkedHashMap<>();
    public static final Map<Identifier, MapCodec<? extends ItemTintSource>> TINT_SOURCES = new LinkedHashMap<>();
    public static final List<RenderPipeline> PIPELINES = new ArrayList<>();
    public static final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> TOOLTIP_FACTORIES =
            new HashMap<>();

    private ClientLoading() {
    }

    static void load(IEventBus modBus) {
        modBus.post(new RegisterRenderPipelinesEvent(PIPELINES));
        modBus.post(new RegisterColorHandlersEvent.ItemTintSources(TINT_SOURCES));
        modBus.post(new ModelEvent.RegisterStandalone(STANDALONE_MODELS));
        // The stand-in client draws nothing, so no model file is baked: the item models start empty and the standalone
        // models stay unbaked.
        modBus.post(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(ITEM_MODELS)));
        // Posted only once here, while in the game the baking events fire again on every resource
        // reload.
        modBus.post(new ModelEvent.BakingCompleted(new ModelManager(Map.of())));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(RENDERERS));
        modBus.post(new RegisterParticleProvidersEvent(PARTICLES));
        modBus.post(new RegisterClientExtensionsEvent(ITEM_EXTENSIONS));
        modBus.post(new RegisterRenderStateModifiersEvent(RENDER_STATE_MODIFIERS));
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent(TOOLTIP_FACTORIES));
        // Posted synchronously on the calling thread after everything above, where FML hands this
        // event to mods through parallel dispatch.
        modBus.post(new FMLClientSetupEvent());
    }
}
