/*
 * Sets the mod list property in a static block, so it is in place before the test runs. The dev
 * player is lifted onto a stone pillar above a Pond and casts a rod whose only tackle is the cloud
 * bobber. The tackle must reach WAIT within 120 ticks while still aloft, more than eight blocks
 * above the pond origin. Forty more ticks must leave it aloft, still waiting, and within 0.05
 * blocks of the same height.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** Starcatcher's cloud bobber, cast from high over a deep drop, hangs in the air and waits there. */
class AirTest {
    static {
        // Runs when the class loads, ahead of any Pond or server use in the test.
        System.setProperty(ModList.MODS_PROPERTY, "starcatcher");
    }

    @Test
    void cloudBobberHangsOverTheDrop() {
        Pond pond = new Pond();
        // Dev stands on a stone pillar twelve blocks over the bank, looking out level.
        pond.set(10, 13, 0, Blocks.STONE);
        // A y of origin plus 14 puts the player on top of the pillar block placed at height 13.
        pond.dev.teleportTo(pond.level, pond.dev.getX(), pond.origin.getY() + 14, pond.dev.getZ(), Set.of(), 0, 0, true);
        ItemStack cloud = new ItemStack(BuiltInRegistries.ITEM.getValue(
                Identifier.fromNamespaceAndPath("starcatcher", "cloud_bobber")));
        // Only the cloud bobber is fitted; the other two parts are empty stacks.
        TackleEntity tackle = pond.cast(Pond.rod(ItemStack.EMPTY, ItemStack.EMPTY, cloud), 1);
        assertTrue(tackle.cloud() && Pond.until(tackle, TackleState.WAIT, 120));
        assertTrue(tackle.aloft());
        double y = tackle.getY();
        // The failure message is built from a supplier, so it is only made if the check fails.
        assertTrue(y > pond.origin.getY() + 8, () -> "hangs at " + y);
        Host.tick(40);
        assertTrue(tackle.aloft() && tackle.state() == TackleState.WAIT);
        assertEquals(y, tackle.getY(), 0.05);
    }
}
