/*
 * Runs /angler life subcommands through Host.command and checks their feedback lines. With no fish
 * around, the command reports that none is nearby. A salmon is then spawned in a 7 by 7 pool at
 * the origin: gulp, leap and hunt each ask it, while feed finds no taker. The last assertion reads
 * the wish flags those commands left on the salmon's FishMind.
 */
package com.galtaria.handson_fishing.life;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.fish.Salmon;

import org.junit.jupiter.api.Test;

/** {@code /angler life} asks the free fish near the source to gulp, feed, leap or hunt. */
class LifeCommandTest {
    @Test
    void lifeCommandsAskNearbyFish() {
        // Runs before any water or fish exist, so the empty case is checked first.
        assertEquals(List.of("No fish nearby to ask"), Host.command("angler life gulp"));

        Water.pour(new BlockPos(-3, -3, -3), new BlockPos(3, 0, 3));
        Salmon salmon = EntityTypes.SALMON.spawn(Host.server().overworld(), new BlockPos(1, -2, 1),
                EntitySpawnReason.MOB_SUMMONED);
        FishMind mind = FishMind.of(salmon);
        assertEquals(List.of("Asked 1 fish to gulp air"), Host.command("angler life gulp"));
        // A salmon is not asked to feed, so wantFeed stays false in the final check.
        assertEquals(List.of("No fish nearby to ask"), Host.command("angler life feed"), "a salmon feeds mid-water");
        assertEquals(List.of("Asked 1 fish to leap"), Host.command("angler life leap"));
        assertEquals(List.of("Asked 1 fish to hunt"), Host.command("angler life hunt"));
        assertTrue(mind.wantGulp && !mind.wantFeed && mind.wantLeap && mind.wantHunt);
    }
}
