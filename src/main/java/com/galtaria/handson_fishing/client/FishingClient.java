/*
 * Hooks the client side into two buses: load-time registration (model baking, render pipelines,
 * render state modifiers, item extensions, entity renderers, particles and the setup step) goes on
 * the mod bus, and per-frame, tick, input and tooltip listeners go on the game bus. FishPose works
 * in three steps that stay paired: it fills render data while the render state is extracted,
 * pushes a pose in a pre-render listener, and pops it in a post-render listener. Listeners only
 * take effect for events posted after init has run.
 */
package com.galtaria.handson_fishing.client;

import com.google.common.reflect.TypeToken;
import com.galtaria.diegesis.api.client.DiegesisClient;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.client.journal.AnglerJournal;
import com.galtaria.handson_fishing.client.rod.FishingRenderTypes;
import com.galtaria.handson_fishing.client.rod.RodHands;
import com.galtaria.handson_fishing.client.rod.RodModels;
import com.galtaria.handson_fishing.client.rod.SceneMotion;
import com.galtaria.handson_fishing.client.rod.TackleRenderer;
import com.galtaria.handson_fishing.client.station.RodBehavior;
import com.galtaria.handson_fishing.client.stats.RodStatsPanel;
import com.galtaria.handson_fishing.client.tackle.SpoonStrike;
import com.galtaria.handson_fishing.client.tackle.TackleView;
import com.galtaria.handson_fishing.client.tackle.WaterCues;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.aquaculture.AquaClient;
import com.galtaria.handson_fishing.registry.FishingEntities;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.registry.FishingParticles;
import com.galtaria.handson_fishing.tackle.TackleEntity;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class FishingClient {
	private FishingClient() {}

	public static void init(final IEventBus modBus) {
		modBus.addListener(RodModels::registerStandalone);
		modBus.addListener(RodModels::modifyBakingResult);
		modBus.addListener(RodModels::bakingCompleted);
		modBus.addListener(RodModels::registerTintSources);
		modBus.addListener(FishingRenderTypes::registerPipelines);
		// The modifier runs for every living entity renderer. FishPose.extract first clears its
		// render data and returns early for anything that is not a lively fish off the line, so
		// other entities pass through with no drawn pose.
		modBus.addListener((final RegisterRenderStateModifiersEvent event) -> {
			event.registerEntityModifier(new TypeToken<LivingEntityRenderer<?, ?, ?>>() {}, (entity, state) -> {
				FishPose.extract(entity, state);
				FishLook.extract(entity, state);
			});
			// Aquaculture gets render state modifiers of its own when it is loaded.
			if (Aquaculture.loaded()) {
				AquaClient.registerRenderStateModifiers(event);
			}
		});
		modBus.addListener((final RegisterClientExtensionsEvent event) ->
				event.registerItem(RodHands.EXTENSIONS, FishingItems.ROD.get()));

		modBus.addListener(FishingClient::registerRenderers);
		modBus.addListener(FishingClient::setup);

		modBus.addListener(FishingClient::registerParticles);

		// LOWEST priority runs onPre after other Pre listeners, so it sees whether the render was
		// cancelled. It pushes the pose stack only when it draws a pose, and onPost pops only when
		// the render state carries that same pose.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FishPose::onPre);
		NeoForge.EVENT_BUS.addListener(FishPose::onPost);
		NeoForge.EVENT_BUS.addListener(TackleView::onTick);
		NeoForge.EVENT_BUS.addListener(SpoonStrike::onTick);
		NeoForge.EVENT_BUS.addListener(SpoonStrike::onMouse);
		NeoForge.EVENT_BUS.addListener(SpoonStrike::onKey);
		NeoForge.EVENT_BUS.addListener(SpoonStrike::onUse);

		// The water cue handler is handed to the tackle entity itself rather than added to an
		// event bus.
		TackleEntity.cues(WaterCues::onEvent);
		NeoForge.EVENT_BUS.addListener(SceneMotion::onTick);

		// Tooltip component factories are registered on the mod bus, while the tooltip and gather
		// handlers that use StatTip run on the game bus.
		modBus.addListener(TackleTooltips::registerFactories);
		NeoForge.EVENT_BUS.addListener(TackleTooltips::onTooltip);
		NeoForge.EVENT_BUS.addListener(TackleTooltips::onGather);
		NeoForge.EVENT_BUS.addListener(RodStatsPanel::onRender);
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FishLook::onPre);
		NeoForge.EVENT_BUS.addListener(FishLook::onPost);
		NeoForge.EVENT_BUS.addListener(FishLook::onTooltip);
	}

	private static void setup(final FMLClientSetupEvent event) {
		// Each registration takes a factory called with a binding, so every binding gets a new
		// RodBehavior or AnglerJournal instance.
		DiegesisClient.registerBehavior(HandsOnFishing.id("rod"), binding -> new RodBehavior());
		DiegesisClient.addBook(HandsOnFishing.id("journal"), binding -> new AnglerJournal(),
				AnglerJournal.STYLE);
	}

	private static void registerParticles(final RegisterParticleProvidersEvent event) {
		// The provider reads the ring's size and hole from the first two speed arguments of the
		// spawned particle.
		event.registerSpriteSet(FishingParticles.RING.get(), RingParticle.Provider::new);
	}

	private static void registerRenderers(final EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(FishingEntities.TACKLE.get(), TackleRenderer::new);
	}
}
