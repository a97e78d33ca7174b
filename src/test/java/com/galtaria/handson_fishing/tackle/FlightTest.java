/*
 * Checks where a cast comes to rest by following TackleState through one line at a time. A
 * duck-float line passes FLIGHT, SETTLE and WAIT and rides the water surface. A line with only an
 * iron hook reaches SINK and settles on the stone floor two blocks down. On a pond filled with
 * stone, the line reaches GROUND and stays there. Each line is put away before the next cast, so
 * the recast guard does not block it.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Where a cast comes down: a float rides the water, a bare hook sinks in it, and any tackle lies on the ground. */
class FlightTest {
    @Test
    void floatSettlesHookSinksAndGroundHolds() {
        Pond pond = new Pond();
        // A one-tick hold gives a short cast that still lands in the pool.
        TackleEntity floating = pond.cast(Pond.baitedRod(), 1);
        assertTrue(Pond.until(floating, TackleState.FLIGHT, 20));
        assertTrue(Pond.until(floating, TackleState.SETTLE, 40));
        assertTrue(Pond.until(floating, TackleState.WAIT, 100));
        // On the surface, which is the top of the water block 1 up.
        assertEquals(pond.origin.getY() + 1.85, floating.getY(), 0.1);
        pond.putAway();

        // Hook only, with no bait or float, so there is nothing to keep the line up and it sinks.
        ItemStack hookOnly = Pond.rod(new ItemStack(FishingItems.IRON_HOOK.get()), ItemStack.EMPTY, ItemStack.EMPTY);
        TackleEntity hook = pond.cast(hookOnly, 1);
        assertTrue(Pond.until(hook, TackleState.SINK, 40));
        Host.tick(100);
        // Down through two blocks of water to the stone floor.
        assertEquals(pond.origin.getY(), hook.getY(), 0.1);
        pond.putAway();

        // With stone as the fluid, the whole pond is solid, so the cast lands on stone.
        Pond dry = new Pond(Blocks.STONE);
        TackleEntity grounded = dry.cast(Pond.baitedRod(), 1);
        assertTrue(Pond.until(grounded, TackleState.GROUND, 60));
        Host.tick(40);
        // Forty more ticks show a grounded line is not removed.
        assertTrue(grounded.onGround() && !grounded.isRemoved());
        // origin.y + 2 is the top of the solid block at y + 1, which is where the line rests.
        assertEquals(dry.origin.getY() + 2, grounded.getY(), 1e-6);
    }
}
