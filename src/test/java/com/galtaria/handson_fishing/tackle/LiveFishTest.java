/*
 * Covers the fish that LiveFish summons for a bite and the fish placed under a spoon. A summoned
 * fish carries both the summoned and held marks. A copy loaded with the persistent mark is refused
 * by the level. Once the line goes, the fish is left alive, unhurt and at its display scale, swims
 * off and is removed within 90 ticks. A seeded spawn check confirms that fish placed under a spoon
 * start within 3.5 blocks of it.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.FishSizes;

import java.util.Set;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A fish called up for a bite is the mod's to keep safe, is refused on reload, and leaves when the line goes. */
class LiveFishTest {
    @Test
    void calledUpFishLeavesUnhurtWhenTheLineGoes() {
        Pond pond = new Pond();
        // Come to the hook, it has open water behind it to leave by.
        TackleEntity tackle = pond.bite(TackleState.NIBBLE);
        AbstractFish fish = tackle.onLine().liveFish().entity();
        assertTrue(LiveFish.summoned(fish) && LiveFish.held(fish));
        // The scale and the distance to Dev are recorded while the line is out, to compare with
        // what happens after it goes.
        float scale = tackle.fishScale();
        double near = fish.distanceTo(pond.dev);
        // Saved and loaded again while summoned, it would join with its mark and no line to lead it: refused.
        AbstractFish reloaded = (AbstractFish) fish.getType().create(pond.level, EntitySpawnReason.LOAD);
        reloaded.getPersistentData().putBoolean("handson_fishing_summoned", true);
        assertFalse(pond.level.addFreshEntity(reloaded));

        // Emptying the main hand removes the rod, and a single tick later the line has let go of
        // the fish.
        pond.dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.tick(1);
        assertTrue(tackle.isRemoved() && fish.isAlive());
        // Watchers are told its size, so it keeps it as it swims off.
        assertEquals(scale, FishSizes.of(fish.getId(), pond.level.getGameTime()));
        // The fish stays protected from player attacks after the line is gone.
        assertFalse(fish.hurtServer(pond.level, pond.level.damageSources().playerAttack(pond.dev), 100));
        Host.tick(5);
        // Within five ticks it must be more than half a block farther from Dev than it was at the
        // bite, so it is actually leaving.
        assertTrue(fish.distanceTo(pond.dev) > near + 0.5);
        // A further 85 ticks, 90 in all after the line went, and the fish has been removed.
        Host.tick(85);
        assertTrue(fish.isRemoved());
    }

    @Test
    void fishUnderASpoonStartsCloseFirst() {
        Pond pond = new Pond();
        // Dev far off and turned away: every spot is out of sight, so the first try is taken.
        pond.dev.teleportTo(pond.level, pond.origin.getX() + 10.5, pond.origin.getY() + 2, pond.origin.getZ() - 40,
                Set.of(), 180, 0, true);
        Vec3 spoon = Vec3.atCenterOf(pond.origin.offset(10, 1, 10));
        // A fixed seed of 7 makes the ten placements the same on every run.
        RandomSource rng = RandomSource.create(7);
        for (int i = 0; i < 10; i++) {
            AbstractFish fish = LiveFish.below(pond.level, spoon, pond.dev.position(), Items.COD, rng).entity();
            assertTrue(fish.position().subtract(spoon).horizontalDistance() <= 3.5, "started at " + fish.position());
            // Each fish is discarded before the next try so it does not count in the following
            // placement.
            fish.discard();
        }
    }
}
