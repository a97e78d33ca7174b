/*
 * Checks that the client's copies follow what the server sends: angler xp from a command, fish
 * weights from a FishWeights packet, a cod's size from AnglerNetwork.fishSize, the scene rod's
 * swing when a rod comes out, and a TackleView easing its tension toward a hooked tackle's. Each
 * step runs on the one Host and client, in the order written, and each later step relies on the
 * state the earlier ones left.
 */
package com.galtaria.handson_fishing.client.rod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.AnglerNetwork;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.FishSizes;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.client.Pond;
import com.galtaria.handson_fishing.client.tackle.TackleView;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** What the client keeps: synced progress, fish sizes and weights, the tackle's view, the scene's motion. */
class BookkeepingTest {
    @Test
    void bookkeeping() {
        Minecraft minecraft = Pond.client();
        // What the server sends lands in the client's copies: the angler's progress, fish weights and fish sizes.
        Host.command("angler xp add Dev 120");
        assertEquals(120, AnglerProgress.client().xp());
        // The packet goes straight to Dev, so FishTraits.of reads the table the client received
        // rather than one set on the server.
        PacketDistributor.sendToPlayer(Host.dev(), new AnglerNetwork.FishWeights(Map.of(Items.COD, new FishTraits.Weights(2, 30))));
        assertEquals(new FishTraits.Weights(2, 30), FishTraits.of(Items.COD));

        Cod cod = EntityTypes.COD.create(Host.dev().level(), EntitySpawnReason.NATURAL);
        cod.snapTo(4.5, 1.4, 4.5);
        Host.dev().level().addFreshEntity(cod);
        // The size is sent for the cod after it is added to the level, so the client can match it
        // by entity id.
        AnglerNetwork.fishSize(cod, 1.6F, 40);
        // The lookup takes the cod's id and the client level's current game time.
        assertEquals(1.6F, FishSizes.of(cod.getId(), minecraft.level.getGameTime()));

        // Taking out a rod swings the scene's rod.
        SceneMotion.takeSwing();
        Pond.rod();
        Host.tick(1);
        assertEquals(10F, SceneMotion.takeSwing());

        // The view eases its tension halfway to the synced tension each tick.
        TackleEntity hooked = Pond.hooked();
        assertEquals(TackleState.FIGHT, hooked.state());
        TackleView view = TackleView.of(AnglerLink.of(minecraft.player));
        float before = view.tension(1F);
        Host.tick(1);
        // Half the gap is closed each tick: from 0.2 toward a synced 0.6 the view reads 0.2 + 0.4
        // × 0.5 = 0.4, within 1e-5.
        assertEquals(before + (hooked.tension() - before) * 0.5F, view.tension(1F), 1e-5);
        System.out.println("tension eased " + before + " -> " + view.tension(1F) + " toward " + hooked.tension());
    }
}
