package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.FishSizes;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J14: a fish called up for a bite is the mod's to keep safe, is refused on reload, and leaves when the line goes. */
class LiveFishTest {
    @Test
    void calledUpFishLeavesUnhurtWhenTheLineGoes() {
        Pond pond = new Pond();
        // Come to the hook, it has open water behind it to leave by.
        TackleEntity tackle = pond.bite(TackleState.NIBBLE);
        AbstractFish fish = tackle.onLine().liveFish().entity();
        assertTrue(LiveFish.summoned(fish) && LiveFish.held(fish));
        float scale = tackle.fishScale();
        double near = fish.distanceTo(pond.dev);
        // Saved and loaded again while summoned, it would join with its mark and no line to lead it: refused.
        AbstractFish reloaded = (AbstractFish) fish.getType().create(pond.level, EntitySpawnReason.LOAD);
        reloaded.getPersistentData().putBoolean("handson_fishing_summoned", true);
        assertFalse(pond.level.addFreshEntity(reloaded));

        pond.dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.tick(1);
        assertTrue(tackle.isRemoved() && fish.isAlive());
        // Watchers are told its size, so it keeps it as it swims off.
        assertEquals(scale, FishSizes.of(fish.getId(), pond.level.getGameTime()));
        assertFalse(fish.hurtServer(pond.level, pond.level.damageSources().playerAttack(pond.dev), 100));
        Host.tick(5);
        assertTrue(fish.distanceTo(pond.dev) > near + 0.5);
        Host.tick(85);
        assertTrue(fish.isRemoved());
    }
}
