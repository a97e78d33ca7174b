/*
 * Registers the mod's game tests with the framework. Each annotated method takes the
 * GameTestHelper and passes it straight to a static method of the same name, with one exception,
 * in a domain test class, which runs the checks and ends the test. The class-level annotation
 * turns template prefixing off, so the "empty" and "pool" names are used as written, without this
 * class's name in front.
 */
package com.galtaria.handson_fishing.gametest;

import net.minecraft.gametest.framework.GameTestHelper;

/**
 * The mod's tests: thin registrations only. Every test's body lives in the one domain class
 * that owns it; this class is just the game's list of them, in one place.
 */
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class ModGameTests {
    /**
     * Private because only the static methods are used; no instance is ever made.
     */
    private ModGameTests() {}

    /**
     * The framework builds each test in the named template, then calls this method with a helper
     * bound to it.
     */
    @GameTest(template = "empty")
    public static void modLoads(GameTestHelper helper) {
        FishingTests.modLoads(helper);
    }

    @GameTest(template = "empty")
    public static void dyeRamps(GameTestHelper helper) {
        FishingTests.dyeRamps(helper);
    }

    @GameTest(template = "empty")
    public static void recipes(GameTestHelper helper) {
        StickTests.recipes(helper);
    }

    @GameTest(template = "empty")
    public static void installMaterial(GameTestHelper helper) {
        StickTests.installMaterial(helper);
    }

    /**
     * The only registration here that sets its own timeout, 120 ticks, so the hook's sinking can
     * play out over time.
     */
    @GameTest(template = "empty", timeoutTicks = 120)
    public static void bareHookSinks(GameTestHelper helper) {
        StickTests.bareHookSinks(helper);
    }

    @GameTest(template = "empty")
    public static void castNeedsReelAndLine(GameTestHelper helper) {
        StickTests.castNeedsReelAndLine(helper);
    }

    @GameTest(template = "empty")
    public static void rodKeepsItsTackle(GameTestHelper helper) {
        StickTests.rodKeepsItsTackle(helper);
    }

    @GameTest(template = "empty")
    public static void retiredRodsInLoot(GameTestHelper helper) {
        StickTests.retiredRodsInLoot(helper);
    }

    @GameTest(template = "empty")
    public static void retiredRodsInTrades(GameTestHelper helper) {
        StickTests.retiredRodsInTrades(helper);
    }

    @GameTest(template = "empty")
    public static void sceneSlots(GameTestHelper helper) {
        StickTests.sceneSlots(helper);
    }

    @GameTest(template = "empty")
    public static void tackleOnTheRod(GameTestHelper helper) {
        TackleTests.tackleOnTheRod(helper);
    }

    @GameTest(template = "empty")
    public static void tackleRecipes(GameTestHelper helper) {
        TackleTests.tackleRecipes(helper);
    }

    @GameTest(template = "empty")
    public static void statsFromParts(GameTestHelper helper) {
        BalanceTests.statsFromParts(helper);
    }

    @GameTest(template = "empty")
    public static void bigFishNeedStrongRods(GameTestHelper helper) {
        BalanceTests.bigFishNeedStrongRods(helper);
    }

    @GameTest(template = "empty")
    public static void weakRodMeetsFishItHolds(GameTestHelper helper) {
        BalanceTests.weakRodMeetsFishItHolds(helper);
    }

    @GameTest(template = "empty")
    public static void comfortAndTrophies(GameTestHelper helper) {
        BalanceTests.comfortAndTrophies(helper);
    }

    @GameTest(template = "empty")
    public static void rodsNeverWear(GameTestHelper helper) {
        AnglerTests.rodsNeverWear(helper);
    }

    @GameTest(template = "empty")
    public static void catchStarsAndSize(GameTestHelper helper) {
        AnglerTests.catchStarsAndSize(helper);
    }

    /**
     * Registered as anglerLevels but forwards to AnglerTests.levels. Renaming either side must
     * keep this pairing.
     */
    @GameTest(template = "empty")
    public static void anglerLevels(GameTestHelper helper) {
        AnglerTests.levels(helper);
    }

    /**
     * The only test here built in the "pool" template rather than "empty", so its body gets water
     * to work with.
     */
    @GameTest(template = "pool")
    public static void anglerCommand(GameTestHelper helper) {
        AnglerTests.command(helper);
    }

}
