/*
 * Checks that a waiting line is removed, and the dev player left with no linked tackle, one tick
 * after each of four events: emptying the main hand, teleporting 40 blocks away, leaving the
 * player list, and taking a killing blow. Then, on a fresh pond, a hooked fish's leading tackle is
 * looked up, and stopping the server must clear that link without removing the tackle entity.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;

import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The line holds only while its angler does; the server forgets every line when it stops. */
class AnglerLinkTest {
    @Test
    void lineGoesWithItsAnglerAndTheServer() {
        dropsWhen(dev -> dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY));
        dropsWhen(dev -> dev.teleportTo(dev.level(), dev.getX() + 40, dev.getY(), dev.getZ(), Set.of(), 0, 30, true));
        dropsWhen(dev -> Host.server().getPlayerList().remove(dev));
        // The removal above took the dev player out, so one joins again before the next case,
        // which needs a live player.
        Host.server().joinPlayer("Dev", true);
        dropsWhen(dev -> dev.hurtServer(dev.level(), dev.level().damageSources().playerAttack(dev), 1000));
        // The death case leaves the player dead, and respawn brings one back for the pond below.
        Host.server().getPlayerList().respawn(Host.dev());

        Pond pond = new Pond();
        TackleEntity tackle = pond.bite(TackleState.TAKE);
        // Using the rod during a take strikes it, so after one tick a live fish is on the line and
        // leads from the tackle.
        pond.use();
        Host.tick(1);
        Entity fish = tackle.onLine().liveFish().entity();
        assertSame(tackle, AnglerLink.leading(fish));
        Host.server().stop();
        // The tackle entity itself stays in the world; only the lookup from fish to tackle is
        // cleared.
        assertTrue(!tackle.isRemoved() && AnglerLink.leading(fish) == null);
    }

    /** A line cast by Dev is gone the tick after the given happens to Dev, and Dev fishes no more. */
    private static void dropsWhen(Consumer<ServerPlayer> happening) {
        Pond pond = new Pond();
        TackleEntity tackle = pond.cast(Pond.baitedRod(), 1);
        // Reaching WAIT within 100 ticks shows the cast had settled before the event is applied.
        assertTrue(Pond.until(tackle, TackleState.WAIT, 100));
        happening.accept(pond.dev);
        Host.tick(1);
        assertTrue(tackle.isRemoved());
        assertNull(AnglerLink.of(pond.dev));
    }
}
