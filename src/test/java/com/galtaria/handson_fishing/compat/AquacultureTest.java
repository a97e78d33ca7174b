package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;

import java.util.List;

import net.minecraft.gametest.framework.GameTestRunner;

import org.junit.jupiter.api.Test;

/**
 * J32: Aquaculture's hooks, baits, line, bobber, rods, fish weights and neptunium serve the mod's rod, as the mod's own
 * game tests for them check.
 */
class AquacultureTest {
    @Test
    void aquacultureTackleServesTheModsRod() {
        System.setProperty("handson_fishing.mods", "aquaculture");
        System.setProperty("neoforge.enableGameTest", "true");
        List<String> tests = List.of("partsfromaquaculture", "aquaculturetackle", "aquaculturerodskeeptheirbobber",
                "experiencewaitsatgate", "bigfishkeepaway", "installmaterial");
        List<GameTestRunner.Result> results = GameTestRunner.runAll(Host.server(), id -> tests.contains(id.getPath()));
        assertEquals(tests.size(), results.size());
        results.forEach(result -> assertTrue(result.passed(), result.id() + ": " + result.error()));
    }
}
