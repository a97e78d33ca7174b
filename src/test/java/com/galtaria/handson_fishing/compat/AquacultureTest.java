/*
 * Starts the shared host with Aquaculture loaded and game tests enabled, runs six of the mod's
 * game tests chosen by path, and checks what Aquaculture's creative tab shows. The static block
 * sets the system properties when the class loads, so they are in place before Host.server is
 * first called here.
 */
package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.Host;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;

import org.junit.jupiter.api.Test;

/**
 * Aquaculture's hooks, baits, line, bobber, rods, fish weights and neptunium serve the mod's rod, as the mod's own
 * game tests for them check.
 */
class AquacultureTest {
    static {
        System.setProperty("handson_fishing.mods", "aquaculture");
        System.setProperty("neoforge.enableGameTest", "true");
    }

    @Test
    void aquacultureTackleServesTheModsRod() {
        List<String> tests = List.of("partsfromaquaculture", "aquaculturetackle", "aquaculturerodskeeptheirbobber",
                "experiencewaitsatgate", "bigfishkeepaway", "installmaterial");
        // Results are chosen by path; comparing the count against the six names makes a renamed or
        // missing game test fail instead of being skipped.
        List<GameTestRunner.Result> results = GameTestRunner.runAll(Host.server(), id -> tests.contains(id.getPath()));
        assertEquals(tests.size(), results.size());
        results.forEach(result -> assertTrue(result.passed(), result.id() + ": " + result.error()));
    }

    /** With Aquaculture the mod's 25 items go into Aquaculture's own tab, beside its fish, and its rods are hidden. */
    @Test
    void aquaculturesTabHoldsTheModsItems() {
        // Called only so the game and its registries are up before the tab is looked up.
        Host.server();
        CreativeModeTab tab = BuiltInRegistries.byKey(Registries.CREATIVE_MODE_TAB).getValue(Identifier.fromNamespaceAndPath("aquaculture", "group"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<String> shown = tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();
        // Counts shown items in the mod's own namespace; the supplier builds the full list only if
        // an assertion fails.
        assertEquals(25, shown.stream().filter(id -> id.startsWith(HandsOnFishing.MOD_ID + ":")).count(), shown::toString);
        assertTrue(shown.contains("aquaculture:atlantic_cod") && !shown.contains("aquaculture:iron_fishing_rod"), shown::toString);
    }
}
