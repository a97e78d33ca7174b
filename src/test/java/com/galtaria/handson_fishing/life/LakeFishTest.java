/*
 * Pours a 61 by 61 lake, four blocks deep, around the origin and stands six players at its centre,
 * turned 60 degrees apart, so together they face every way. After 400 ticks there must be no fish
 * in the area. Then every player looks straight up, and within another 400 ticks one to five fish
 * must appear. Each must be between 10 and 26 blocks away horizontally, below y 63, and carry a
 * FishMind.
 */
package com.galtaria.handson_fishing.life;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** A quiet lake gets a few fish where no player looks, and none where players watch every way. */
class LakeFishTest {
    @Test
    void quietLakeOutOfSightGetsFish() {
        Water.pour(new BlockPos(-30, 60, -30), new BlockPos(30, 63, 30));
        List<ServerPlayer> watchers = new ArrayList<>(List.of(Host.dev()));
        for (int i = 1; i < 6; i++) {
            watchers.add(Host.server().joinPlayer("Watcher" + i, false));
        }
        for (int i = 0; i < watchers.size(); i++) {
            // A yaw of i times 60 gives 0, 60, 120, 180, 240 and 300, six headings that cover the
            // whole circle.
            watchers.get(i).snapTo(0.5, 64, 0.5, i * 60, 0);
        }
        Host.tick(400);
        assertEquals(List.of(), fish(), "no fish come where someone looks");

        // A pitch of −90 is straight up, so no player is looking at the lake.
        watchers.forEach(watcher -> watcher.setXRot(-90));
        // Stops at the first tick on which any fish exists, so the count below is taken from that
        // first arrival.
        for (int i = 0; i < 400 && fish().isEmpty(); i++) {
            Host.tick(1);
        }
        List<AbstractFish> came = fish();
        assertTrue(came.size() >= 1 && came.size() <= 5, came.size() + " fish");
        for (AbstractFish fish : came) {
            double away = Math.hypot(fish.getX() - 0.5, fish.getZ() - 0.5);
            assertTrue(away > 10 && away < 26 && fish.getY() < 63, "in the water around the players: " + fish);
            assertTrue(FishMind.has(fish), "and living there");
        }
    }

    /**
     * The search box, ±40 across and y 50 to 70, is wider than the lake, so fish that drift past
     * its edge still count.
     */
    private static List<AbstractFish> fish() {
        return Host.server().overworld().getEntitiesOfClass(AbstractFish.class, new AABB(-40, 50, -40, 40, 70, 40));
    }
}
