/*
 * Checks the action-bar hints a player gets while fishing: when each appears, that each appears
 * only once, and that none appear while the mod's hints setting is off. Dev casts without bait,
 * waits out a delayed hint, and casts twice more. Then the config is switched off and a new
 * player, Alex, repeats the cast. The fish helper reels in any line already out before each cast,
 * and overlays reads back every action-bar message the player has had, in order.
 */
package com.galtaria.handson_fishing.angler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.station.RodSlots;
import com.galtaria.handson_fishing.tackle.AnglerLink;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** Hints show once on the action bar, delayed ones on a later player tick, and none while hints are off. */
class HintsTest {
    /**
     * The expected English text of the two hints, compared with the overlay messages as plain
     * strings.
     */
    private static final String NO_BAIT = "Bait brings bites sooner: hold it in your off hand when you cast.";
    private static final String JOURNAL = "You have an Angler's Journal: use it to read how to fish.";

    @Test
    void hintsShowOnceAndNotWhenOff() {
        ServerPlayer dev = Host.dev();
        // Taking the rod grants first_rod, whose journal hint waits 20 ticks; the unbaited cast hints at once.
        fish(dev, 1);
        assertEquals(List.of(NO_BAIT), overlays(dev));
        // 25 ticks is past the journal hint's 20-tick delay.
        Host.tick(25);
        assertEquals(List.of(NO_BAIT, JOURNAL), overlays(dev));
        // Two more casts each reel in and recast, and neither hint is added again.
        fish(dev, 2);
        assertEquals(List.of(NO_BAIT, JOURNAL), overlays(dev), "each hint once");

        // The mod's first config spec is given a value map with hints set to false, which turns
        // hints off for the rest of the test.
        ModList.get().getModContainerById(HandsOnFishing.MOD_ID).orElseThrow().getConfigs().get(0).getSpec()
                .acceptConfig(Map.of("hints", false));
        // A new player has no hints marked, so silence here can only come from the setting.
        ServerPlayer alex = Host.server().joinPlayer("Alex", false);
        fish(alex, 1);
        Host.tick(25);
        assertEquals(List.of(), overlays(alex));
        assertFalse(AnglerProgress.of(alex).did("hint_" + Hints.NO_BAIT), "kept for when hints are back on");
    }

    // Unbaited casts with a rigged rod, each line reeled in and the recast guard waited out.
    private static void fish(ServerPlayer angler, int casts) {
        // A rod already in hand is kept, so its cast state carries over between calls.
        if (!angler.getMainHandItem().is(FishingItems.ROD.get())) {
            ItemStack rod = new ItemStack(FishingItems.ROD.get());
            RodSlots.tackle(rod).set(RodSlots.LINE, new ItemStack(FishingItems.SILK_LINE.get()));
            angler.setItemInHand(InteractionHand.MAIN_HAND, rod);
        }
        for (int i = 0; i < casts; i++) {
            // A line still out is reeled in with one use, then ten ticks wait out the recast guard
            // before the next cast.
            if (AnglerLink.fishing(angler)) {
                use(angler);
                Host.tick(10);
            }
            use(angler);
            assertTrue(AnglerLink.fishing(angler));
        }
    }

    /**
     * Uses the held item and then releases it straight away, so each call is a complete press of
     * use.
     */
    private static void use(ServerPlayer angler) {
        angler.gameMode.useItem(angler, angler.level(), angler.getMainHandItem(), InteractionHand.MAIN_HAND);
        angler.gameMode.releaseUsingItem(angler);
    }

    private static List<String> overlays(ServerPlayer player) {
        // Every message shown on the action bar, as plain strings in the order it got them.
        return player.overlayMessages().stream().map(Component::getString).toList();
    }
}
