/*
 * Runs every registered game test on the shared server and checks that each name in the two lists
 * was both registered and passed. Every expected name starts in a sorted map as failed with "not
 * registered". A passing result removes its entry, and a failing one replaces the reason with its
 * error, but only for names already in the map, so failures of unlisted tests are ignored. The
 * test ends by requiring the map to be empty, and the TreeMap prints whatever remains in id order.
 */
package com.galtaria.handson_fishing.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.Host;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/**
 * With game tests enabled the mod registers its tests, and all of lists A and B (README) pass; with
 * Starcatcher loaded, so do its tests that its stand-in can run.
 */
class GameTestsTest {
    /**
     * Names are written in camelCase but lowercased before HandsOnFishing.id, so each entry must
     * lowercase to the exact registered path of its test.
     */
    private static final List<String> A_AND_B = List.of(
            // CastTests
            "poleLineHolds", "reelCastsFurther", "heldCastGoesFurther", "castLiesStill", "floatDriftsFromBank",
            "reelsInEmptyLine", "otherRodTakesLineIn", "reelLineRunsOut", "farWaterBitesSooner",
            // FightTests
            "nibblesThenTake", "strikeWindow", "dragSlips", "biggerFishStrains", "smallFishFights",
            "hookedFishDrawnByWeight", "slackLosesFish", "swimmerScaresHookedFish", "sideRunHeldTurnsFish",
            "sideRunLetGoes", "forcingTearsHook", "landsHookedCatch",
            // LiveFishTests
            "baitFromOffhand", "unbaitedWaitsLonger", "treasureNeedsOpenWater", "heldUseReels", "serverHeldUse",
            "snagHooksJunk",
            // CatchChance, Experience, Size, Journal, Spoon, Lava, Start
            "levelNeverTurnsFishIntoJunk", "waterGivesFishAndJunkAsAquaculture", "tenthCarpPaysATenth",
            "packWithoutJungleReachesTop", "sizeReadsAsWeight", "startNeverOverUsual", "giantsWantDeepWater",
            "monsterWantsStrongestRod", "giantPity", "bookListsEveryFishOfThePack", "caughtModFishIsInTheBook",
            "placesAndHoursReadAsOurs", "noSpoonOnPole", "spoonRollsPredators", "spoonCastsFurther",
            "lavaTurnsAPlainHookBack", "woodAndStringRod", "hintsOnce",
            // ModGameTests
            "dyeRamps", "installMaterial", "rodKeepsItsTackle", "sceneSlots", "tackleOnTheRod", "statsFromParts",
            "bigFishNeedStrongRods", "weakRodMeetsFishItHolds", "comfortAndTrophies", "rodsNeverWear",
            "catchStarsAndSize", "anglerLevels", "castNeedsReelAndLine", "recipes", "tackleRecipes",
            "retiredRodsInLoot", "retiredRodsInTrades", "bareHookSinks");

    /** The Starcatcher tests, all of which pass on its stand-in. */
    private static final List<String> STARCATCHER = List.of(
            "starcatcherFishComeInVanillasPlace", "starcatcherFishWeighByTheirSize", "starcatcherBaitsArePlainBait",
            "starcatcherFishOpenTheGates", "standInSwimsAsTheFish", "starcatcherCatchGoesInItsGuide",
            "starcatcherRodsRetired", "starcatcherRodRebuiltInTheInventory", "starcatcherJunkSnags",
            "starcatcherTrophyComesFirst", "starcatcherBottleComes", "bucketBringsTheFishAlive",
            "tournamentCountsOurCatch", "hatsWorkOnOurRod", "potionWorksOnOurRod", "cloudFloatFishesTheAir",
            "starcatcherCreeperComesOut", "standInsSchoolByKind", "standInPikeScattersMinnows",
            "pouredStandInComesToLife", "starcatcherTackleOnOurSlots");

    @Test
    void listsAAndBPass() {
        // Both properties are set before Host.server() is called below: one enables game tests,
        // and the other names the mod whose tests are in the second list.
        System.setProperty("neoforge.enableGameTest", "true");
        System.setProperty("handson_fishing.mods", "starcatcher");
        Map<Identifier, String> failed = new TreeMap<>();
        Stream.concat(A_AND_B.stream(), STARCATCHER.stream())
                .forEach(name -> failed.put(HandsOnFishing.id(name.toLowerCase()), "not registered"));
        // The filter accepts every test, so unlisted tests run as well. computeIfPresent drops
        // their failures because it only updates keys already in the map.
        for (GameTestRunner.Result result : GameTestRunner.runAll(Host.server(), id -> true)) {
            if (result.passed()) failed.remove(result.id());
            else failed.computeIfPresent(result.id(), (id, why) -> result.error());
        }
        assertEquals(Map.of(), failed);
    }
}
