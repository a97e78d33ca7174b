/*
 * Game tests for the fish journal, each reading FishGuide, AnglerProgress and LevelGates directly
 * and asserting through FightTests.check. What is expected depends on which of Aquaculture,
 * Starcatcher and Tide are loaded. The vanilla-only list is checked only when none of them is, and
 * the Starcatcher checks run only when it is. The catch test writes to a player's AnglerProgress
 * and resets it before succeeding.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.angler.LevelGates;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.Tide;

import java.util.List;
import java.util.function.LongPredicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The fish journal: what it lists, counts and reads. */
@PrefixGameTestTemplate(false)
public final class JournalTests {
    private JournalTests() {}

    // the book lists every fish of the pack, and only them: vanilla's four alone
    @GameTest(template = "empty")
    public static void bookListsEveryFishOfThePack(GameTestHelper helper) {
        List<Item> kinds = FishGuide.kinds();

        // The gate kinds must all be listed; containsAll ignores order and extra entries.
        FightTests.check(helper, kinds.containsAll(FishGuide.gateKinds()), "vanilla's and Aquaculture's kinds are in the book: " + kinds);
        // every kind it lists is a fish we weigh: the book and the weights speak of the same fish
        for (Item kind : kinds) {
            // Every listed item needs a reason to be there: it is either a gate kind or one
            // FishTraits has weights for.
            FightTests.check(helper, FishGuide.gateKind(kind) || FishTraits.of(kind) != null,
                    "another mod's listed kind is a fish we weigh: " + kind);
        }

        if (!Aquaculture.loaded() && !Starcatcher.loaded() && !Tide.loaded()) {
            // List.equals is order-sensitive, so the book must list cod, salmon, pufferfish and
            // tropical fish in exactly this order and nothing more.
            FightTests.check(helper,
                    kinds.equals(List.of(Items.COD, Items.SALMON, Items.PUFFERFISH, Items.TROPICAL_FISH)),
                    "alone the book is vanilla's four fish: " + kinds);
        }

        if (Starcatcher.loaded()) {
            // Listed items are counted by registry namespace, and at least 50 must be
            // Starcatcher's.
            long theirs = kinds.stream().filter(kind -> namespace(kind).equals("starcatcher")).count();
            FightTests.check(helper, theirs >= 50, "Starcatcher's fish of the water are in the book: " + theirs);
            // the fish of the void is not listed
            FightTests.check(helper, !FishGuide.listed(Anglers.item("starcatcher", "voidfin")), "Starcatcher's fish of the void are not");
            // its listed lava fish are fish it weighs
            FightTests.check(helper, kinds.stream().filter(kind -> namespace(kind).equals("starcatcher"))
                            .allMatch(kind -> FishGuide.habitat(kind) != FishGuide.Habitat.LAVA || Starcatcher.weights(kind) != null),
                    "its lava fish in the book are fish it weighs");
            // The entry's when text need only contain noon, so other words may surround it.
            FishGuide.Entry carp = FishGuide.entry(Anglers.item("starcatcher", "sun_seeking_carp"));
            FightTests.check(helper, carp.when().contains("noon"), "a sun-seeking carp comes around noon: " + carp);
            // some of its fish live in caves
            FightTests.check(helper, kinds.stream().anyMatch(kind -> FishGuide.entry(kind).habitat() == FishGuide.Habitat.UNDERGROUND),
                    "some of Starcatcher's fish live in caves");
        }
        helper.succeed();
    }

    // a caught fish of another mod lands its page, and its catch counts toward the journal's levels
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void caughtModFishIsInTheBook(GameTestHelper helper) {
        // Without Starcatcher there is no mod fish to catch, so the test passes without doing
        // anything.
        if (!Starcatcher.loaded()) {
            helper.succeed();
            return;
        }

        // orElseThrow errors the test out if the book lists no Starcatcher item.
        Item kind = FishGuide.kinds().stream().filter(item -> namespace(item).equals("starcatcher")).findFirst().orElseThrow();
        Player player = Anglers.onBank(helper, false);
        AnglerProgress progress = AnglerProgress.of(player);
        List<Item> vanilla = List.of(Items.COD, Items.SALMON, Items.PUFFERFISH, Items.TROPICAL_FISH);

        // Before any catch, level 4's missing needs, given the vanilla fish list, must include one
        // whose what is kinds.
        FightTests.check(helper, LevelGates.missing(progress, 4, vanilla).stream().anyMatch(need -> need.what().equals("kinds")),
                "level 4 wants a kind before any is caught");

        // record a catch of the kind
        progress.add(kind, 2.5, 3, 1, 0, true, 0);

        // After the add call, the kind is listed and is the one kind counted among the book's. The
        // 2.5 and 3 passed to add are read back below as best and stars.
        FightTests.check(helper, FishGuide.listed(kind) && progress.kindsOf(FishGuide.kinds()) == 1, "the caught " + kind + " is counted in the book");
        FightTests.check(helper, progress.record(kind) != null && progress.record(kind).best() == 2.5 && progress.record(kind).stars() == 3,
                "its best catch is kept for its page");
        // and the same fish counts toward the level's kinds
        FightTests.check(helper, LevelGates.missing(progress, 4, vanilla).stream().noneMatch(need -> need.what().equals("kinds")),
                "it counts as a kind toward the level");
        // missing(progress, 2) uses the overload without a list, and an empty result means level 2
        // lacks nothing.
        FightTests.check(helper, LevelGates.missing(progress, 2).isEmpty(), "level 2 is open with it");

        // Clears the catch recorded on this player's progress before succeeding.
        progress.reset();
        helper.succeed();
    }

    // places and hours, in Starcatcher's words and ours, read as the book's
    @GameTest(template = "empty")
    public static void placesAndHoursReadAsOurs(GameTestHelper helper) {
        // Each location text, whether a translation key, a biome tag or a biome id, possibly
        // followed by more words, must map to the Habitat given.
        FightTests.check(helper, FishGuide.habitatOf("journal.info.location.saltwater_warm SALTWATER") == FishGuide.Habitat.SEA, "warm oceans: sea");
        FightTests.check(helper, FishGuide.habitatOf("#starcatcher:is_frozen_ocean") == FishGuide.Habitat.COLD_SEA, "frozen ocean: cold sea");
        FightTests.check(helper, FishGuide.habitatOf("minecraft:lush_caves") == FishGuide.Habitat.UNDERGROUND, "lush caves: caves");
        FightTests.check(helper,
                FishGuide.habitatOf("#starcatcher:is_cold_lake gui.guide.lakes gui.guide.elevation.surface") == FishGuide.Habitat.FRESH,
                "a cold lake: fresh water");
        FightTests.check(helper, FishGuide.habitatOf("journal.info.location.jungle FRESHWATER") == FishGuide.Habitat.JUNGLE, "jungle");
        FightTests.check(helper, FishGuide.habitatOf("") == FishGuide.Habitat.ANY, "nothing said: any water");
        FightTests.check(helper, FishGuide.habitatOf("journal.info.location.lava LAVA") == FishGuide.Habitat.LAVA, "lava in a journal's words");

        // hours of the day read as one word
        FightTests.check(helper, "night".equals(FishGuide.hoursOf(between(12_700, 24_000))), "Starcatcher's night");
        FightTests.check(helper, "day".equals(FishGuide.hoursOf(between(0, 12_700))), "Starcatcher's day");
        // Narrower windows get their own words: 16500 to 19500 reads as midnight rather than
        // night, and 4500 to 7500 as noon.
        FightTests.check(helper, "midnight".equals(FishGuide.hoursOf(between(16_500, 19_500))), "Starcatcher's midnight");
        FightTests.check(helper, "noon".equals(FishGuide.hoursOf(between(4_500, 7_500))), "Starcatcher's noon");
        // These twilight hours wrap past midnight, 22000 to 24000 and 0 to 3000, plus 11000 to
        // 17000 for dusk.
        LongPredicate twilight = tick -> tick >= 22_000 || tick <= 3_000 || (tick >= 11_000 && tick <= 17_000);
        FightTests.check(helper, "twilight".equals(FishGuide.hoursOf(twilight)), "dawn and dusk");
        // A window running from 12000 round to 1000 still reads as night. A predicate true at
        // every tick yields null, not a word.
        FightTests.check(helper, "night".equals(FishGuide.hoursOf(tick -> tick <= 1_000 || tick >= 12_000)), "evening and night");
        FightTests.check(helper, FishGuide.hoursOf(tick -> true) == null, "any hour: no word");

        // moonOf takes moon phase numbers: phase 0 alone gives full_moon, while two phases give
        // the general word moons.
        FightTests.check(helper, "full_moon".equals(FishGuide.moonOf(List.of(0))) && "moons".equals(FishGuide.moonOf(List.of(1, 7))), "moons");
        helper.succeed();
    }

    private static LongPredicate between(long min, long max) {
        // Both bounds are inclusive, so between(0, 12_700) and between(12_700, 24_000) share tick
        // 12700.
        return tick -> tick >= min && tick <= max;
    }

    private static String namespace(Item kind) {
        // Returns the namespace of the item's registry id, which the tests above use to tell
        // Starcatcher's kinds from the others.
        return BuiltInRegistries.ITEM.getKey(kind).getNamespace();
    }
}
