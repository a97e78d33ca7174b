/*
 * Starts the host with Aquaculture and Lava Fishing loaded and game tests enabled, then runs four
 * of the mod's game tests by path and requires each to pass.
 */
package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;

import java.util.List;

import net.minecraft.gametest.framework.GameTestRunner;

import org.junit.jupiter.api.Test;

/**
 * Lava Fishing's rods become iron and diamond blanks with their recipes gone, and its hooks fish lava with their
 * parts, as the mod's own Lava Fishing game tests check.
 */
class LavaFishingTest {
    @Test
    void lavaFishingsRodsRetireAndItsHooksFishLava() {
        // Set inside the test, before Host.server starts the host with these mods.
        System.setProperty("handson_fishing.mods", "aquaculture,lavafishing");
        System.setProperty("neoforge.enableGameTest", "true");
        List<String> tests = List.of("lavafishinghooksfishlava", "floatrideslava", "lavagiveslavafishingscatch",
                "lavafishingrodsretired");
        List<GameTestRunner.Result> results = GameTestRunner.runAll(Host.server(), id -> tests.contains(id.getPath()));
        // A count short of four means a name matched no registered game test.
        assertEquals(tests.size(), results.size());
        results.forEach(result -> assertTrue(result.passed(), result.id() + ": " + result.error()));
    }
}
