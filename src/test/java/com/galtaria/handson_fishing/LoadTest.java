/*
 * Checks the config before and after load, then what the mod registered. It reads the default of
 * lose_fish, writes a synced config file setting it false, starts the host and deletes the file.
 * It then checks the loaded value and the config type. Next come the registry counts in the mod's
 * namespace, a set of named entries and payload ids, and finally the fish data and the angler
 * command.
 */
package com.galtaria.handson_fishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.diegesis.api.station.StationType;
import com.galtaria.handson_fishing.angler.FishTraits;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** What loading the mod registers, and its config before and after load. */
class LoadTest {
    @Test
    void loadRegistersEverything() throws Exception {
        // The defaults answer before anything loaded; the loaded file then wins.
        assertTrue(Config.loseFish());
        Path file = FMLPaths.CONFIGDIR.get().resolve("handson_fishing-synced.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "lose_fish = false\n");
        try {
            // This must be the process's first start, because Host loads only once; a start made
            // earlier would never read the file.
            Host.server();
        } finally {
            // Deleted in finally, so the config directory is left as found even if the start
            // throws.
            Files.delete(file);
        }
        // Reading false now shows that the loaded file overrode the default checked above.
        assertFalse(Config.loseFish());
        assertTrue(Config.hints() && Config.fishLife() && Config.trophyWeights());
        assertEquals(ModConfig.Type.SYNCED, ModList.get().getModContainerById(HandsOnFishing.MOD_ID).orElseThrow()
                .getConfigs().get(0).getType());

        // Counts only keys in the mod's namespace. The 5 component types are material, reel, lure,
        // tackle and fish_weight. Any new registration changes these numbers.
        assertEquals(23, count(BuiltInRegistries.ITEM));
        assertEquals(18, count(BuiltInRegistries.SOUND_EVENT));
        assertEquals(5, count(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(HandsOnFishing.id("tackle")));
        assertTrue(BuiltInRegistries.PARTICLE_TYPE.containsKey(HandsOnFishing.id("ring")));
        assertTrue(BuiltInRegistries.byKey(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                .containsKey(HandsOnFishing.id("retired_rods")));
        assertNotNull(StationType.get(HandsOnFishing.id("rod")));
        assertNotNull(StationType.get(HandsOnFishing.id("journal")));
        assertTrue(NetworkRegistry.ids().containsAll(Set.of(HandsOnFishing.id("angler_sync"),
                HandsOnFishing.id("angler_fish_weights"), HandsOnFishing.id("tackle_strike"))));
        // Game listeners: the reload listener read the fish data, the command tree is there.
        assertNotNull(FishTraits.of(Items.COD));
        // Exactly one reply starting with "Dev is" shows that the command tree is registered and
        // the query reached the player.
        assertEquals(1, Host.command("angler query Dev").stream().filter(line -> line.startsWith("Dev is")).count());
    }

    private static long count(Registry<?> registry) {
        // Filters by namespace so that vanilla and other mods' entries are not counted.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(HandsOnFishing.MOD_ID)).count();
    }
}
