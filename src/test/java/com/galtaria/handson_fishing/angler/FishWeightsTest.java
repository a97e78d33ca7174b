/*
 * Loads fish weight bands from an in-memory data pack through the mod's fish_traits reload
 * listener, then checks how they are kept, synced and listed. The listener is found by posting a
 * fresh AddServerReloadListenersEvent. It is reloaded against a ResourceManager built from a map
 * of paths to JSON text, so no real pack is read. FishTraits then gives a loaded band, a default
 * band for tagged fish and no band for a refused file. A joining player brings a synced copy, and
 * FishGuide's list follows the test data until a real reload replaces it.
 */
package com.galtaria.handson_fishing.angler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.Host;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

import org.junit.jupiter.api.Test;

/** Fish weight data is loaded, defaulted for tagged fish, synced to clients and listed in the fish guide. */
class FishWeightsTest {
    @Test
    void weightsLoadSyncAndList() {
        Host.server();
        // Salmon's band is 1.5 to 9 and kelp's 0.1 to 0.4; bone's min of 3 over its max of 1 is
        // the refused case checked below.
        Map<Identifier, String> pack = new TreeMap<>(Map.of(
                file("salmon"), "{\"min_weight\": 1.5, \"max_weight\": 9}",
                file("kelp"), "{\"min_weight\": 0.1, \"max_weight\": 0.4}",
                file("bone"), "{\"min_weight\": 3, \"max_weight\": 1}"));
        // Posting the event gathers the registered listeners; the one under the mod's fish_traits
        // id is reloaded directly, with a do-nothing ProfilerFiller.
        NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent()).getListeners()
                .get(HandsOnFishing.id("fish_traits")).reload(manager(pack), new ProfilerFiller() {
                });
        assertEquals(new FishTraits.Weights(1.5, 9), FishTraits.of(Items.SALMON));
        assertEquals(FishTraits.DEFAULT, FishTraits.of(Items.COD), "#minecraft:fishes get the default band");
        assertNull(FishTraits.of(Items.BONE), "a band with min over max is refused");

        // The server's map is kept so it can be compared with the one FishTraits.all() holds after
        // the join replaces it.
        Map<Item, FishTraits.Weights> server = FishTraits.all();
        Host.server().joinPlayer("Alex", false);
        assertNotSame(server, FishTraits.all(), "the joining client took the synced copy");
        assertEquals(server, FishTraits.all());

        // Kelp is listed after the four tagged fish because the test pack gave it a band.
        assertEquals(List.of(Items.COD, Items.SALMON, Items.PUFFERFISH, Items.TROPICAL_FISH, Items.KELP), FishGuide.kinds());
        assertEquals(FishGuide.Habitat.ANY, FishGuide.habitat(Items.KELP));
        // A real reload reads none of the test's files, so only the four tagged fish remain and
        // kelp drops out.
        Host.server().reloadResources();
        assertEquals(4, FishGuide.kinds().size(), "rebuilt from the reloaded data");
    }

    /**
     * Builds a pack path in the minecraft namespace, e.g. file("salmon") gives
     * minecraft:handson_fishing/fish/salmon.json.
     */
    private static Identifier file(String fish) {
        return Identifier.withDefaultNamespace("handson_fishing/fish/" + fish + ".json");
    }

    // A data pack of the test's own files.
    private static ResourceManager manager(Map<Identifier, String> files) {
        return new ResourceManager() {
            @Override
            public Optional<Resource> getResource(Identifier location) {
                // A path not in the map gives an empty Optional, not null.
                return Optional.ofNullable(files.get(location)).map(FishWeightsTest::resource);
            }

            @Override
            public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
                Map<Identifier, Resource> found = new TreeMap<>();
                // Only paths under the folder followed by a slash that also pass the filter are
                // listed; all three test files sit under handson_fishing/fish.
                files.keySet().stream().filter(id -> id.getPath().startsWith(folder + "/") && filter.test(id))
                        .forEach(id -> found.put(id, resource(files.get(id))));
                return found;
            }

            @Override
            public Map<Identifier, List<Resource>> listResourceStacks(String folder, Predicate<Identifier> filter) {
                // Each path gets a stack of exactly one resource, since the map holds each file
                // once.
                return Maps.transformValues(listResources(folder, filter), List::of);
            }
        };
    }

    /**
     * Every open makes a new stream over the UTF-8 bytes, so one resource can be read more than
     * once.
     */
    private static Resource resource(String json) {
        return new Resource("test", () -> new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }
}
