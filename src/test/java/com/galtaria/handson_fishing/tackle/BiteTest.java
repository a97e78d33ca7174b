/*
 * Drives a Pond through bite states and checks what comes to the hook. The first test sees WAIT
 * before NIBBLE, lets an unanswered take lapse back to WAIT with a message, then strikes a take
 * into FIGHT with a live fish and strikes a snag into a fight against powerless junk. The second
 * takes six nibbles and checks that each coming item is a vanilla fish, matches the live fish, and
 * weighs within its Catches range. The third watches a summoned fish being led to the hook, then a
 * cod already in the pond being chosen instead.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.Catches;

import java.util.List;
import java.util.Set;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** A baited line left in the water, what comes to it and how. */
class BiteTest {
    @Test
    void waitNibbleTakeThenMissOrStrike() {
        Pond pond = new Pond();
        TackleEntity tackle = pond.bite(TackleState.TAKE);
        List<TackleState> path = pond.path;
        // path is read as the order of states passed on the way to TAKE, so WAIT must come before
        // NIBBLE.
        assertTrue(path.contains(TackleState.WAIT) && path.indexOf(TackleState.WAIT) < path.indexOf(TackleState.NIBBLE),
                path::toString);
        // A take left alone runs out: missed, the line waits again.
        assertTrue(Pond.until(tackle, TackleState.WAIT, 300));
        assertTrue(pond.told().contains("Missed! Strike as soon as the float goes under."));
        // Each case ends with putAway before the next bite is asked for.
        pond.putAway();

        tackle = pond.bite(TackleState.TAKE);
        // A use during TAKE, then one tick, must leave the tackle in FIGHT.
        pond.use();
        Host.tick(1);
        assertEquals(TackleState.FIGHT, tackle.state());
        assertNotNull(tackle.onLine().liveFish());
        pond.putAway();

        // Junk snags the hook, and struck it hangs on as dead weight.
        tackle = pond.bite(TackleState.SNAG);
        assertNull(tackle.onLine().liveFish());
        pond.use();
        Host.tick(1);
        // A fight power of 0 marks the snag as dead weight, and the caught item must not carry the
        // fishes tag.
        assertTrue(tackle.state() == TackleState.FIGHT && !tackle.caught().is(ItemTags.FISHES)
                && tackle.onLine().fight().power() == 0, tackle.caught()::toString);
    }

    @Test
    void whatComesIsRolledFromTheFishingTable() {
        Pond pond = new Pond();
        Set<Item> fish = Set.of(Items.COD, Items.SALMON, Items.PUFFERFISH, Items.TROPICAL_FISH);
        for (int bite = 0; bite < 6; bite++) {
            TackleEntity tackle = pond.bite(TackleState.NIBBLE);
            // The first entry of coming is the rolled item. When a live fish swims for it, the
            // fish's item must be the same Item.
            Item kind = tackle.onLine().coming.get(0).getItem();
            if (tackle.onLine().liveFish() != null) {
                assertSame(kind, tackle.onLine().liveFish().item().getItem());
            }
            assertTrue(fish.contains(kind), kind::toString);
            double weight = tackle.fishWeight();
            // The weight must lie within the kind's inclusive range from Catches, for example
            // between minWeight(COD) and maxWeight(COD).
            assertTrue(weight >= Catches.minWeight(kind) && weight <= Catches.maxWeight(kind), kind + " at " + weight);
            pond.putAway();
        }
    }

    @Test
    void fishIsLedToTheHook() {
        Pond pond = new Pond();
        // Out of an empty pond a fish is called up out of sight and led in, its own mind off, to nibble at the hook.
        for (int tries = 0; ; tries++) {
            TackleEntity tackle = pond.bite(TackleState.APPROACH);
            LiveFish fish = tackle.onLine().liveFish();
            assertTrue(LiveFish.summoned(fish.entity()) && fish.entity().isNoAi() && tackle.fish() == fish.entity());
            // The mouth is read with a partial tick of 1 and must start more than 1.5 blocks from
            // the hook, so the fish really has to be led in.
            assertTrue(LiveFish.mouth(fish.entity(), 1).distanceTo(tackle.hookPoint()) > 1.5);
            Pond.until(tackle, t -> t.state() != TackleState.APPROACH, 400);
            // A wary fish may turn away at the last moment; the next one is watched then.
            if (tackle.state() == TackleState.NIBBLE || tries == 5) {
                assertEquals(TackleState.NIBBLE, tackle.state());
                // Within 1.2 blocks once it is nibbling.
                assertTrue(LiveFish.mouth(fish.entity(), 1).distanceTo(tackle.hookPoint()) < 1.2);
                break;
            }
            pond.putAway();
        }
        pond.putAway();

        // A cod living in the pond is the fish led in, most bites, rather than one called up.
        Cod cod = EntityTypes.COD.create(pond.level, EntitySpawnReason.MOB_SUMMONED);
        // Placed 10 and 8 blocks off the origin, half a block above its height, in the pond's
        // water.
        cod.snapTo(pond.origin.getX() + 10.5, pond.origin.getY() + 0.5, pond.origin.getZ() + 8.5);
        pond.level.addFreshEntity(cod);
        LiveFish led = null;
        // Up to six bites, stopping once the led fish is the cod. putAway runs first to clear any
        // line left from earlier.
        for (int tries = 0; tries < 6 && (led == null || led.entity() != cod); tries++) {
            pond.putAway();
            led = pond.bite(TackleState.APPROACH).onLine().liveFish();
        }
        assertSame(cod, led.entity());
        // summoned is false, so the cod was used as it was rather than called up.
        assertFalse(LiveFish.summoned(cod));
    }
}
