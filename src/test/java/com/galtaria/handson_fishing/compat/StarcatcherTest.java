/*
 * Runs with Starcatcher loaded and game tests enabled, on a client-side host. One test puts a
 * Starcatcher rod carrying hook, bobber and three worms in Dev's first slot, ticks, and expects
 * the mod's rod with those parts, spare worms returned, Starcatcher's rod recipes gone and the
 * mod's guide recipe present, then runs two game tests. Others read trimmed tooltips through the
 * client, and compare the caught info Starcatcher.landed writes for a light and a heavy pike.
 */
package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.wdiscute.starcatcher.data.CaughtFishInfo;
import com.wdiscute.starcatcher.registry.SCDataComponents;
import com.wdiscute.utils.MaybeStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

/**
 * A carried Starcatcher rod is rebuilt as the mod's with its tackle mapped to parts and its rod recipes are gone;
 * its fish come in vanilla's place and weigh by their sizes, as the mod's own game tests for them check; a heavier
 * landed fish stands higher; on the client its tooltip lines are trimmed.
 */
class StarcatcherTest {
    static {
        // Set when the class loads, so every test here starts the host with these mods.
        System.setProperty("handson_fishing.mods", "starcatcher");
        System.setProperty("neoforge.enableGameTest", "true");
    }

    @Test
    void starcatcherRodsAreRebuiltAndNoLongerMade() {
        // The client dist lets the same class read tooltips through the client.
        MinecraftServer server = Host.server(Dist.CLIENT);
        ServerPlayer dev = Host.dev();
        ItemStack old = new ItemStack(starcatcher("starcatcher_rod"));
        SCDataComponents.set(old, SCDataComponents.HOOK, new MaybeStack(new ItemStack(starcatcher("copper_hook"))));
        SCDataComponents.set(old, SCDataComponents.BOBBER, new MaybeStack(new ItemStack(starcatcher("leaf_bobber"))));
        // Three worms go in as bait, so the returned spares can be counted.
        SCDataComponents.set(old, SCDataComponents.BAIT, new MaybeStack(new ItemStack(starcatcher("worm"), 3)));
        dev.getInventory().setItem(0, old);

        // Twenty ticks give the carried rod time to be rebuilt.
        Host.tick(20);
        ItemStack rod = dev.getInventory().getItem(0);
        assertTrue(rod.is(FishingItems.ROD.get()), "rebuilt: " + rod);
        assertTrue(RodTackle.hookStack(rod).is(starcatcher("copper_hook")) && RodTackle.bobber(rod).is(starcatcher("leaf_bobber"))
                && RodTackle.bait(rod).is(starcatcher("worm")));
        // The copper hook maps to the mod's hook named starcatcher_copper.
        assertEquals("starcatcher_copper", RodTackle.hook(rod).name());
        // Of the three worms, two must come back as loose items in the inventory while the rod
        // keeps a worm as its bait.
        assertEquals(2, dev.getInventory().countItem(starcatcher("worm")), "the spare worms come back");

        RecipeManager recipes = server.getRecipeManager();
        assertTrue(recipes.byKey(recipe("starcatcher", "starcatcher_rod")).isEmpty());
        assertTrue(recipes.byKey(recipe("starcatcher", "iceborn_rod")).isEmpty(), "its rod smithing is dropped");
        // The mod's own starcatcher_guide recipe must remain.
        assertTrue(recipes.byKey(recipe(HandsOnFishing.MOD_ID, "starcatcher_guide")).isPresent());

        List<String> tests = List.of("starcatcherfishcomeinvanillasplace", "starcatcherfishweighbytheirsize");
        // Both named game tests must be found and pass.
        List<GameTestRunner.Result> results = GameTestRunner.runAll(server, id -> tests.contains(id.getPath()));
        assertEquals(tests.size(), results.size());
        results.forEach(result -> assertTrue(result.passed(), result.id() + ": " + result.error()));
    }

    /** Starcatcher's entry lines: dropped with their heading on its tackle, elsewhere kept only where they apply. */
    @Test
    void starcatcherTooltipLinesAreTrimmed() {
        Host.server(Dist.CLIENT);
        List<String> hat = tooltip(new ItemStack(starcatcher("fisherman_hat_cyan")));
        // Expects the name line, the heading, and one entry line starting " -" that mentions
        // adjust_decay_rate.
        assertEquals(3, hat.size(), "name, heading and the one entry that applies: " + hat);
        assertTrue(hat.get(2).startsWith(" -") && hat.get(2).contains("adjust_decay_rate"), hat.get(2));
        // On a hook both the heading and its entries are dropped, leaving only the name line.
        assertEquals(1, tooltip(new ItemStack(starcatcher("gold_hook"))).size(), "its tackle shows none");
    }

    /** A landed fish's caught info: a heavier pike stands at a higher percentile and size. */
    @Test
    void heavierFishStandsHigher() {
        Host.server(Dist.CLIENT);
        // Weights of 1 and 20 pounds; the heavier pike must score higher in both percentile and
        // size.
        CaughtFishInfo light = landedPike(1);
        CaughtFishInfo heavy = landedPike(20);
        assertTrue(heavy.percentile() > light.percentile() && heavy.size() > light.size(), light + " / " + heavy);
    }

    /**
     * Weighs a fresh pike, lands it with a new mod rod at Dev's position, and reads the caught
     * info that landed wrote onto the pike stack.
     */
    private static CaughtFishInfo landedPike(double pounds) {
        ItemStack pike = new ItemStack(starcatcher("aquamarine_pike"));
        Catches.setWeight(pike, pounds);
        Starcatcher.landed(Host.dev(), new ItemStack(FishingItems.ROD.get()), pike, Host.dev().position(), 100, false, true);
        return SCDataComponents.get(pike, SCDataComponents.CAUGHT_FISH_INFO);
    }

    private static List<String> tooltip(ItemStack stack) {
        // Uses the running client instance, so it works only after a host started with the client
        // dist.
        return Screen.getTooltipFromItem(Minecraft.getInstance(), stack).stream().map(Component::getString).toList();
    }

    private static Item starcatcher(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("starcatcher", path));
    }

    private static ResourceKey<Recipe<?>> recipe(String namespace, String path) {
        return ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath(namespace, path));
    }
}
