/*
 * Checks the spoon lure end to end: cast it, reel it toward the bank in bursts until a fish hits,
 * and complete the strike by payload. Each try builds a rod with no hook, bait or bobber and only
 * the iron spoon as the lure, casts it and waits for SPOON. It then clicks every third tick while
 * the state is SPOON, stopping on HIT or when the spoon is reeled in. During HIT a server-side
 * click changes nothing. The Strike payload delivered serverbound as from Dev moves the line
 * straight to FIGHT.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** A spoon reeled through the water draws a fish that hits it; the strike comes as the client's payload. */
class SpoonTest {
    @Test
    void reeledSpoonIsHitAndStruckByPayload() {
        Pond pond = new Pond();
        // A ten-degree downward pitch, shallower than the pond's default.
        pond.dev.setXRot(10);
        TackleEntity tackle = null;
        // Up to 60 casts, since a hit on any single retrieve is not certain; the loop stops at the
        // first HIT.
        for (int tries = 0; tries < 60 && (tackle == null || tackle.state() != TackleState.HIT); tries++) {
            ItemStack rod = Pond.rod(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
            RodData.setLure(rod, new ItemStack(FishingItems.IRON_SPOON.get()));
            tackle = pond.cast(rod, 1);
            assertTrue(tackle.spoon() && Pond.until(tackle, TackleState.SPOON, 40));
            // Reeled in bursts, it swims for the bank; a fish may come after it on the way.
            for (int i = 0; i < 300 && !tackle.isRemoved() && tackle.state() != TackleState.HIT; i++) {
                // Clicks happen only in SPOON and only on every third tick, so the spoon moves in
                // bursts instead of being reeled in at once.
                if (tackle.state() == TackleState.SPOON && i % 3 == 0) pond.use();
                Host.tick(1);
            }
            // A spoon reeled in without a hit leaves no line, so eight ticks pass before the next
            // try to clear the recast guard.
            if (tackle.isRemoved()) Host.tick(8);
        }
        assertEquals(TackleState.HIT, tackle.state());
        assertTrue(tackle.onLine().liveFish() != null && tackle.onLine().liveFish().alive());
        // The click is the client's business during a hit: on the server it strikes nothing.
        pond.use();
        Host.tick(1);
        assertEquals(TackleState.HIT, tackle.state());
        // The payload goes through NetworkRegistry as a serverbound packet from Dev, and the state
        // is FIGHT right after it without any tick.
        NetworkRegistry.deliver(new TackleNetwork.Strike(), PacketFlow.SERVERBOUND, Host.server().registryAccess(),
                pond.dev);
        assertEquals(TackleState.FIGHT, tackle.state());
    }
}
