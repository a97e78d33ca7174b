/*
 * Exercises the fight after a strike: forcing the reel against a locked line tears the hook out
 * unless the lose_fish config is off, and a fish played with care is landed into Dev's inventory.
 * The shared Pond helper does the casting and waiting for a bite. A local force loop reels every
 * tick, while Pond.play reels only when the line allows it. Both tests switch lose_fish off inside
 * try/finally, so the option is back on for any later test even when an assertion fails.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.rod.RodTackle;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** The hooked fish fought, lost or landed. */
class FightTest {
    static {
        // The landing's sounds are heard on Dev's client.
        Host.server(Dist.CLIENT);
    }

    @Test
    void forcedFishEscapesOnlyWithLoseFish() {
        // A fresh Pond gives this test its own pool, an empty inventory and a drained message
        // list.
        Pond pond = new Pond();
        // Reeling on while the line locks tears the hook out: the fish is gone, the bait spent, the line waits on.
        TackleEntity tackle = pond.bite(TackleState.TAKE);
        // 300 ticks is only an upper bound, because force stops as soon as the state leaves FIGHT.
        force(pond, tackle, 300);
        assertEquals(TackleState.WAIT, tackle.state());
        // The bait slot is empty afterwards, which shows the torn-out bite used up the spider eye
        // from the baited rod.
        assertTrue(RodTackle.bait(pond.dev.getMainHandItem()).isEmpty());
        assertTrue(pond.told().contains("The hook tore out. When the line locks, stop reeling until it eases."));
        // Twenty further ticks show the line stays out and linked to Dev rather than being removed
        // after the escape.
        Host.tick(20);
        assertTrue(!tackle.isRemoved() && AnglerLink.of(pond.dev) == tackle);
        // Putting the rod away removes this line and waits out the recast guard, so the second
        // bite starts from a clean cast.
        pond.putAway();

        // With lose_fish off the same forcing keeps the fish on.
        loseFish(false);
        try {
            tackle = pond.bite(TackleState.TAKE);
            force(pond, tackle, 300);
            // With the option off, the same 300 forced ticks leave the state in FIGHT and the
            // hooked fish alive.
            assertEquals(TackleState.FIGHT, tackle.state());
            assertTrue(tackle.onLine().liveFish().alive());
        } finally {
            loseFish(true);
        }
    }

    /** Strikes, then reels every tick whatever the line says, for the given ticks or until the fight ends. */
    private static void force(Pond pond, TackleEntity tackle, int ticks) {
        // When i is 0 the loop always runs, even though the state is still TAKE, so the first
        // click is the strike. After that it only continues while the state is FIGHT, so a
        // tear-out or a landing ends it early.
        for (int i = 0; i < ticks && (i == 0 || tackle.state() == TackleState.FIGHT); i++) {
            pond.use();
            Host.tick(1);
        }
    }

    private static void loseFish(boolean on) {
        // Sets lose_fish through the spec of the mod's first registered config, the one this test
        // relies on to hold that key.
        ModList.get().getModContainerById(HandsOnFishing.MOD_ID).orElseThrow().getConfigs().get(0).getSpec()
                .acceptConfig(Map.of("lose_fish", on));
    }

    @Test
    void playedFishIsLandedWeighedIntoTheInventory() {
        Pond pond = new Pond();
        Minecraft client = Minecraft.getInstance();
        // Joining the client to Dev lets the client level record the sounds played for the
        // landing, which the last assertion reads.
        client.join(pond.dev);
        // The XP is read before the bite, so the later check proves that landing this fish added
        // progress.
        int xp = AnglerProgress.of(pond.dev).xp();
        TackleEntity tackle = pond.bite(TackleState.TAKE);
        // Played with care the fish seldom gets away, but here the landing is what is looked at.
        loseFish(false);
        try {
            pond.play(tackle);
        } finally {
            loseFish(true);
        }
        // After landing, the entity is removed and its last state is LIFT.
        assertTrue(tackle.isRemoved() && tackle.state() == TackleState.LIFT);
        // Only items tagged as fishes are counted, and exactly one is expected; with the inventory
        // cleared by Pond, that one must be the catch.
        List<ItemStack> caught = pond.dev.getInventory().getNonEquipmentItems().stream()
                .filter(stack -> stack.is(ItemTags.FISHES)).toList();
        assertEquals(1, caught.size());
        ItemStack fish = caught.get(0);
        // The weight stamped on the catch must fall within the range Catches gives for that fish
        // item, and its stars between 1 and MAX_STARS.
        assertTrue(Catches.weight(fish) >= Catches.minWeight(fish.getItem())
                && Catches.weight(fish) <= Catches.maxWeight(fish.getItem()), fish::toString);
        assertTrue(Catches.stars(fish) >= 1 && Catches.stars(fish) <= Catches.MAX_STARS);
        assertTrue(AnglerProgress.of(pond.dev).xp() > xp);
        // Experience orbs are looked for within two blocks of Dev's bounding box, where the
        // landing is expected to drop them.
        assertTrue(!pond.level.getEntitiesOfClass(ExperienceOrb.class, pond.dev.getBoundingBox().inflate(2)).isEmpty());
        assertTrue(client.level.soundsPlayed().stream().anyMatch(sound -> sound.sound() == SoundEvents.ITEM_PICKUP));
    }
}
