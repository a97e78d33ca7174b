/*
 * Runs the angler command through Host's console and compares both the replies and the stored
 * progress. It adds XP, sets a level, queries and resets. It then sends three inputs that must be
 * rejected: an unknown player, a non-integer amount and a level above 10. None of them may change
 * the progress.
 */
package com.galtaria.handson_fishing.angler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** {@code /angler} changes, reports and resets progress, and refuses what the game refuses. */
class AnglerCommandTest {
    @Test
    void anglerCommands() {
        ServerPlayer dev = Host.dev();
        assertEquals(List.of("Gave 120 angler XP to Dev"), Host.command("angler xp add Dev 120"));
        // The client copy already reads 120 with no tick in between.
        assertEquals(120, AnglerProgress.client().xp(), "each change reaches the client copy");
        assertEquals(List.of("Set Dev to angler level 4"), Host.command("angler level set Dev 4"));
        assertEquals(4, AnglerProgress.of(dev).level());
        // The expected XP comes from xpFor(4), so the assertion holds even if the level curve
        // changes.
        assertEquals("Dev is angler level 4 (Angler) with " + AnglerProgress.xpFor(4) + " XP",
                Host.command("angler query Dev").get(0));
        assertEquals(List.of("Reset the angler progress of Dev"), Host.command("angler reset Dev"));
        assertEquals(0, AnglerProgress.of(dev).xp());

        assertEquals(List.of("No player was found"), Host.command("angler xp add Nobody 5"));
        // Position 18, counting from 0, is where "lots" starts in "angler xp add Dev lots".
        assertTrue(Host.command("angler xp add Dev lots").get(0).startsWith("Expected integer at position 18"));
        // Position 21 is where "11" starts in "angler level set Dev 11"; 10 is the argument's
        // maximum.
        assertTrue(Host.command("angler level set Dev 11").get(0)
                .startsWith("Integer must not be more than 10, found 11 at position 21"));
        // XP is still 0 after the reset, so none of the rejected commands changed anything.
        assertEquals(0, AnglerProgress.of(dev).xp());
    }
}
