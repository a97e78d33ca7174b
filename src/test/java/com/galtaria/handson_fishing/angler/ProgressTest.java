/*
 * Checks that angler progress is kept on the server and that the client copy is replaced at login
 * and respawn. Dev's XP is set to 300 and copied into the client store. Alex's login must
 * overwrite that copy with Alex's 0. Dev's respawn must carry the 300 to the new player object and
 * send it again.
 */
package com.galtaria.handson_fishing.angler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtaria.handson_fishing.Host;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The angler's progress is kept with the player and its client copy follows it. */
class ProgressTest {
    @Test
    void progressKeptAndSynced() {
        ServerPlayer dev = Host.dev();
        AnglerProgress.of(dev).setXp(300);
        AnglerProgress.setClient(AnglerProgress.of(dev).data().copy());
        Host.server().joinPlayer("Alex", false);
        assertEquals(0, AnglerProgress.client().xp(), "Alex's login sends Alex's progress");

        ServerPlayer body = Host.server().getPlayerList().respawn(dev);
        assertEquals(300, AnglerProgress.of(body).xp(), "kept through death");
        assertEquals(300, AnglerProgress.client().xp(), "re-sent on respawn");
    }
}
