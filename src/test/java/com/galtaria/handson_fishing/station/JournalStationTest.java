/*
 * Checks the journal's station through the dev player. A plain book opens nothing, while the
 * journal opens the journal station, which stays open through a tick. Hurting the player closes
 * it, another use reopens it, and it closes a tick after the hand is emptied. Each step starts
 * from the state the previous one left.
 */
package com.galtaria.handson_fishing.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.diegesis.api.station.StationType;
import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Using the journal in hand opens its station, the book, for as long as it is held. */
class JournalStationTest {
    @Test
    void journalOpensTheBook() {
        ServerPlayer dev = Host.dev();
        // A plain book is tried first to show that the station belongs to the journal item, not to
        // any book.
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOOK));
        use(dev);
        assertTrue(StationType.opened(dev).isEmpty());

        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FishingItems.JOURNAL.get()));
        use(dev);
        assertEquals(JournalStation.type(), StationType.opened(dev).orElseThrow().type());
        Host.tick(1);
        assertTrue(StationType.opened(dev).isPresent());
        // One point of player-attack damage is enough, and the check follows with no tick in
        // between.
        dev.hurtServer(dev.level(), dev.level().damageSources().playerAttack(dev), 1);
        assertTrue(StationType.opened(dev).isEmpty(), "a hurt reader leaves the book");

        use(dev);
        assertTrue(StationType.opened(dev).isPresent());
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Checked after a tick, unlike the hurt case above, which is checked at once.
        Host.tick(1);
        assertTrue(StationType.opened(dev).isEmpty(), "put away, the book closes");
    }

    private static void use(ServerPlayer dev) {
        dev.gameMode.useItem(dev, dev.level(), dev.getMainHandItem(), InteractionHand.MAIN_HAND);
    }
}
