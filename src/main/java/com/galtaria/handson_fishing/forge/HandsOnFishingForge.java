/*
 * Sets up the mod under NeoForge when the loader builds it through this constructor. Shared setup
 * runs first and gets a way to ask whether other mods are loaded, plus the config directory.
 * Registrations and lifecycle listeners then go on the mod bus, and gameplay handlers on the
 * game-wide NeoForge bus. Listeners for server stop and level unload call clear or forget methods,
 * so static state held in those classes goes with the server or level it belonged to. Client setup
 * runs last, and only on the client side.
 */
package com.galtaria.handson_fishing.forge;

import com.galtaria.handson_fishing.Config;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.AnglerCommand;
import com.galtaria.handson_fishing.angler.AnglerNetwork;
import com.galtaria.handson_fishing.angler.FirstSteps;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.angler.Hints;
import com.galtaria.handson_fishing.angler.Release;
import com.galtaria.handson_fishing.client.FishingClient;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.LavaFishing;
import com.galtaria.handson_fishing.compat.OldAquacultureData;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.Tide;
import com.galtaria.handson_fishing.gametest.FishingGameTests;
import com.galtaria.handson_fishing.life.Feed;
import com.galtaria.handson_fishing.life.FishLife;
import com.galtaria.handson_fishing.life.LifeCommand;
import com.galtaria.handson_fishing.loot.RetiredRodsLoot;
import com.galtaria.handson_fishing.loot.RetiredRodsTrades;
import com.galtaria.handson_fishing.registry.FishingComponents;
import com.galtaria.handson_fishing.registry.FishingEntities;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.registry.FishingParticles;
import com.galtaria.handson_fishing.registry.FishingSounds;
import com.galtaria.handson_fishing.rod.RetiredRods;
import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.station.JournalStation;
import com.galtaria.handson_fishing.station.RodStation;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.FishByHand;
import com.galtaria.handson_fishing.tackle.LeavingFish;
import com.galtaria.handson_fishing.tackle.LiveFish;
import com.galtaria.handson_fishing.tackle.TackleNetwork;

import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.village.VillagerTradeOfferEvent;

@Mod("handson_fishing")
public final class HandsOnFishingForge {

    public HandsOnFishingForge(IEventBus modBus, ModContainer container) {
        // The method reference hands the loader's own loaded-mod check to the shared code. This
        // runs before any registration below.
        HandsOnFishing.init(ModList.get()::isLoaded, FMLPaths.CONFIGDIR.get());

        // Each call given modBus attaches its registrations to the mod event bus. Listeners added
        // to NeoForge.EVENT_BUS hear in-game events instead.
        FishingEntities.register(modBus);
        FishingComponents.register(modBus);
        FishingItems.register(modBus);
        FishingSounds.register(modBus);
        FishingParticles.register(modBus);
        Config.register(container);
        NeoForge.EVENT_BUS.addListener(LiveFish::onJoin);
        NeoForge.EVENT_BUS.addListener(LiveFish::onDespawn);
        RetiredRodsLoot.register(modBus);
        // The lambda's declared parameter type tells addListener which event to subscribe to. Each
        // villager offer passes through RetiredRodsTrades.swap, and whatever it returns replaces
        // the offer.
        NeoForge.EVENT_BUS.addListener((VillagerTradeOfferEvent event) ->
                event.setOffer(RetiredRodsTrades.swap(event.getOffer())));
        // Added to the mod bus rather than the game bus, unlike the handlers that follow.
        modBus.addListener(RetiredRods::hideFromTabs);
        // Each compat class registers unconditionally here; the calls take no loaded check at this
        // point.
        Aquaculture.register(modBus);
        Starcatcher.register(modBus);
        Tide.register(modBus);
        LavaFishing.register();
        RodStation.register();
        JournalStation.register();
        AnglerNetwork.register(modBus);
        TackleNetwork.register(modBus);
        // Login, respawn and datapack sync each get their own AnglerNetwork handler.
        NeoForge.EVENT_BUS.addListener(AnglerNetwork::onLogin);
        NeoForge.EVENT_BUS.addListener(AnglerNetwork::onRespawn);
        NeoForge.EVENT_BUS.addListener(AnglerNetwork::onDatapackSync);
        NeoForge.EVENT_BUS.addListener(FishTraits::onAddReloadListener);
        NeoForge.EVENT_BUS.addListener(FishGuide::onTagsUpdated);
        NeoForge.EVENT_BUS.addListener(AnglerCommand::onRegister);
        NeoForge.EVENT_BUS.addListener(Release::onUse);
        NeoForge.EVENT_BUS.addListener(RodItem::onUse);
        NeoForge.EVENT_BUS.addListener(Hints::onTick);
        NeoForge.EVENT_BUS.addListener(OldAquacultureData::onTick);
        NeoForge.EVENT_BUS.addListener(OldAquacultureData::onOpen);
        NeoForge.EVENT_BUS.addListener(FirstSteps::onCrafted);
        NeoForge.EVENT_BUS.addListener(FirstSteps::onAdvancement);
        NeoForge.EVENT_BUS.addListener(FishByHand::onAttack);
        NeoForge.EVENT_BUS.addListener(FishByHand::onDrops);
        NeoForge.EVENT_BUS.addListener(FishByHand::onJoin);
        NeoForge.EVENT_BUS.addListener(LeavingFish::onTick);
        // When the server stops, static state in these four classes is cleared. That keeps it from
        // carrying into a later server started in the same game process.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
            AnglerLink.clearServer();
            LeavingFish.clear();
            Feed.clear();
            Hints.clear();
        });
        // The unload event gives a level accessor. The pattern match passes only real Level
        // instances, so AnglerLink forgets links tied to a level going away.
        NeoForge.EVENT_BUS.addListener((LevelEvent.Unload event) -> {
            if (event.getLevel() instanceof Level level) AnglerLink.forgetLevel(level);
        });
        NeoForge.EVENT_BUS.addListener(FishLife::onJoin);
        NeoForge.EVENT_BUS.addListener(Feed::onJoin);
        NeoForge.EVENT_BUS.addListener(FishLife::onLeave);
        NeoForge.EVENT_BUS.addListener(FishLife::onLevelTick);
        NeoForge.EVENT_BUS.addListener(LifeCommand::onRegister);
        // Game tests register on the mod bus alongside the content.
        FishingGameTests.register(modBus);

        // The dist check means FishingClient.init runs only in a client process. A dedicated
        // server never calls it.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            FishingClient.init(modBus);
        }
    }
}
