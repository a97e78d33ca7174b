/*
 * Covers fish met without the rod's help. A hooked fish shrugs off a player attack and starts
 * running. A swimming player nearby makes a free cod's SwimmerPanicGoal run. A cod killed outright
 * drops exactly one cod stack marked as killed, with one star and the minimum weight. Pond
 * supplies the pool and the bite, and Pond.until does the bounded waiting.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.Catches;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Fish met by hand: a hooked one shrugs off a blow and runs, a swimmer scares one, a killed one drops a catch. */
class FishByHandTest {
    @Test
    void hookedFishRunsFromABlow() {
        Pond pond = new Pond();
        // A TAKE bite followed by one click strikes it. The wait then looks for a moment when the
        // fish is in FIGHT but not running, so the later running state can only come from the
        // blow.
        TackleEntity tackle = pond.bite(TackleState.TAKE);
        pond.use();
        assertTrue(Pond.until(tackle, t -> t.state() == TackleState.FIGHT && !t.running(), 200));
        AbstractFish fish = tackle.onLine().liveFish().entity();
        // Even a 100-point player attack is refused, with hurtServer returning false, while the
        // fish is on the line.
        assertFalse(fish.hurtServer(pond.level, pond.level.damageSources().playerAttack(pond.dev), 100));
        // A single tick is enough for the fish to react to the blow and start running, still
        // alive.
        Host.tick(1);
        assertTrue(fish.isAlive() && tackle.running());
    }

    @Test
    void swimmerScaresAFishAndAKilledOneDropsItsKind() {
        Pond pond = new Pond();
        // The cod goes into the middle of the pool, half a block into the lower water layer.
        Cod cod = EntityTypes.COD.create(pond.level, EntitySpawnReason.MOB_SUMMONED);
        cod.snapTo(pond.origin.getX() + 10.5, pond.origin.getY() + 0.5, pond.origin.getZ() + 10.5);
        pond.level.addFreshEntity(cod);
        // Dev is moved two blocks west of the cod and one block up, into the upper water layer, so
        // he counts as swimming beside it.
        pond.dev.teleportTo(pond.level, cod.getX() - 2, pond.origin.getY() + 1, cod.getZ(), Set.of(), 0, 0, true);
        // Dev splashes in two blocks off, and the cod darts away.
        assertTrue(Pond.until(() -> cod.goalSelector.getAvailableGoals().stream()
                .anyMatch(goal -> goal.isRunning() && goal.getGoal() instanceof SwimmerPanicGoal), 20));

        // This blow is meant to kill, not to hook, so the drop path for killed fish is what gets
        // checked.
        cod.hurtServer(pond.level, pond.level.damageSources().playerAttack(pond.dev), 100);
        // Two ticks give the death time to spawn its drop.
        Host.tick(2);
        // Items are collected within three blocks of the cod, and exactly one stack is expected,
        // so the usual drops must not appear beside the catch.
        List<ItemStack> drops = pond.level.getEntitiesOfClass(ItemEntity.class, cod.getBoundingBox().inflate(3))
                .stream().map(ItemEntity::getItem).toList();
        assertEquals(1, drops.size(), drops::toString);
        ItemStack caught = drops.get(0);
        // A killed fish earns only the floor values: one star and the minimum weight for cod.
        assertTrue(caught.is(Items.COD) && Catches.killed(caught) && Catches.stars(caught) == 1
                && Catches.weight(caught) == Catches.minWeight(Items.COD), caught::toString);
    }
}
