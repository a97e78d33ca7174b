/*
 * Checks lava fishing when the aquaculture and lavafishing mods are present. A rod with
 * aquaculture's obsidian hook and a duck float comes to WAIT on a lava pond, and
 * WaterSurface.onLava confirms the spot. A plain baited rod cast on the same lava is removed
 * without ever reaching SETTLE or WAIT, and Dev is told why. The mod list property is set once for
 * the class, before its test runs.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.registry.FishingItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** Lava Fishing's obsidian hook (on Aquaculture) fishes a lava pool; a plain hook is turned back from it. */
class LavaTest {
    static {
        // Set in the static initializer, so it is in place before the test creates the pond and
        // the server it uses.
        System.setProperty(ModList.MODS_PROPERTY, "aquaculture,lavafishing");
    }

    @Test
    void lavaHookFloatsOnLavaPlainHookIsRefused() {
        // Pond fills both fluid layers with lava instead of water.
        Pond pond = new Pond(Blocks.LAVA);
        ItemStack obsidian = new ItemStack(BuiltInRegistries.ITEM.getValue(
                Identifier.fromNamespaceAndPath("aquaculture", "obsidian_hook")));
        // No bait, only the obsidian hook and a duck float; WAIT within 100 ticks shows the hook
        // is accepted on lava.
        TackleEntity lava = pond.cast(Pond.rod(obsidian, ItemStack.EMPTY,
                new ItemStack(FishingItems.DUCK_FLOAT.get())), 1);
        assertTrue(Pond.until(lava, TackleState.WAIT, 100));
        assertTrue(WaterSurface.onLava(pond.level, lava.blockPosition()));
        pond.putAway();

        TackleEntity plain = pond.cast(Pond.baitedRod(), 1);
        List<TackleState> path = new ArrayList<>();
        // Records the state on every tick until the line is removed, for at most 100 ticks, so the
        // assertion below can show every state the refused line passed through.
        Pond.until(() -> {
            path.add(plain.state());
            return plain.isRemoved();
        }, 100);
        assertTrue(plain.isRemoved());
        // A line that never reached SETTLE or WAIT was turned back before it could start fishing.
        assertFalse(path.contains(TackleState.WAIT) || path.contains(TackleState.SETTLE), path::toString);
        assertTrue(pond.told().contains("This hook can't fish in lava"));
    }
}
