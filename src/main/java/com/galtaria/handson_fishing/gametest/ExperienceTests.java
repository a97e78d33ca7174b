package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.LevelGates;
import com.galtaria.handson_fishing.compat.Aquaculture;

import java.util.List;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

// The angler's experience and the gates between levels.
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class ExperienceTests {

    // Ticks in one in-game day.
    private static final long DAY = 24_000L;

    private ExperienceTests() {
    }

    // Many of one kind pay less and less. The tenth carp is worth about a tenth, and a day forgives.
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void tenthCarpPaysATenth(GameTestHelper helper) {
        Player player = Anglers.onBank(helper, false);
        AnglerProgress progress = AnglerProgress.of(player);
        Item carp = Anglers.kind("carp", Items.SALMON);
        // The level arguments match the adds below, so base is the plain pay for one carp at full
        // freshness.
        int base = AnglerProgress.baseXp(4, 5);

        // The first lands in full, and writes everything new.
        AnglerProgress.Landed first = progress.add(carp, 30.0, 4, 5, 0.0, true, 0L);
        // The first catch pays base plus 10 and 25 for what it is the first of.
        FightTests.check(helper, first.xp() == base + 10 + 25 && first.newPlace(), "the first carp: in full, a new kind, a new place: " + first);

        // The other nine of the day are smaller, so only the freshness drops.
        AnglerProgress.Landed last = first;
        for (int i = 2; i <= 10; i++) {
            // A weight of 10 stays under the first carp's 30 and the tick stays at 0, so no best
            // and no day can reset anything.
            last = progress.add(carp, 10.0, 4, 5, 0.0, true, 0L);
        }
        // Nine repeats at 0.8 each leave 0.8^9 ≈ 0.134 freshness. Rounding up from base × 0.14
        // leaves room for the pay to land one step over 0.134.
        FightTests.check(helper, Math.abs(last.freshness() - Math.pow(0.8, 9)) < 1e-6
                        && last.xp() <= Math.ceil(base * 0.14),
                "the tenth pays about a tenth: " + last);

        // A day later the fatigue is one catch lower.
        double tired = progress.fatigue(carp, 0L);
        // Fatigue drops by exactly 1.0 per DAY ticks; the same carp is read at tick 0 and at tick
        // 24000.
        FightTests.check(helper, Math.abs(progress.fatigue(carp, DAY) - (tired - 1.0)) < 1e-6, "a day forgives one catch");

        // A new best pays in full.
        AnglerProgress.Landed record = progress.add(carp, 35.0, 4, 5, 0.0, true, 0L);
        // At 35, beating the 30 record puts freshness back to 1.0, and the pay is base alone with
        // no newness part.
        FightTests.check(helper, record.newBest() && record.freshness() == 1.0 && record.xp() == base,
                "a record pays in full: " + record);

        // A monster pays its giant part on top of the base.
        AnglerProgress.Landed giant = progress.add(carp, 400.0, 5, 5, 7.0, true, 0L);
        // This fixes two points of the giant part: 7.0 pays 90 and 10.0 pays 130.
        FightTests.check(helper, giant.xp() == AnglerProgress.baseXp(5, 5) + AnglerProgress.giantXp(7.0)
                        && AnglerProgress.giantXp(7.0) == 90 && AnglerProgress.giantXp(10.0) == 130,
                "a monster pays its own part: " + giant);

        helper.succeed();
    }

    // Experience beyond a gate waits until its kinds and habitats are met.
    static void experienceWaitsAtGate(GameTestHelper helper) {
        Player player = Anglers.onBank(helper, false);
        AnglerProgress progress = AnglerProgress.of(player);
        List<Item> kinds = FishGuide.gateKinds();

        // One kind: level 4's experience, but the gate holds him at level 1.
        progress.add(kinds.get(0), 1.0, 1, 1, 0.0, true, 0L);
        progress.setXp(AnglerProgress.xpFor(4));
        FightTests.check(helper, AnglerProgress.level(progress.xp()) == 4 && progress.level() == 1,
                "one kind: level 1 at level 4's experience");
        List<LevelGates.Need> needs = LevelGates.missing(progress, 2);
        FightTests.check(helper, needs.size() == 1 && needs.get(0).what().equals("kinds") && needs.get(0).more() == 1,
                "level 2 wants a kind: " + needs);

        // Three more kinds of the same place reach level 3; level 4 wants another habitat.
        for (Item kind : kinds.subList(1, 4)) {
            progress.add(kind, 1.0, 1, 1, 0.0, true, 0L);
        }
        progress.setXp(AnglerProgress.xpFor(4));
        FightTests.check(helper, progress.level() == 3, "four kinds of one place: level 3, got " + progress.level());
        FightTests.check(helper, LevelGates.missing(progress, 4).stream().anyMatch(n -> n.what().equals("habitats")),
                "level 4 wants another place");

        helper.succeed();
    }

    // Every habitat but the jungle reaches the top when the jungle isn't among the kinds; with
    // Aquaculture loaded, the top level against all kinds wants the jungle.
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void packWithoutJungleReachesTop(GameTestHelper helper) {
        Player player = Anglers.onBank(helper, false);
        AnglerProgress progress = AnglerProgress.of(player);
        List<Item> all = FishGuide.gateKinds();
        List<Item> noJungle = all.stream()
                .filter(k -> FishGuide.habitat(k) != FishGuide.Habitat.JUNGLE)
                .toList();

        // Every kind outside the jungle, and three big catches.
        for (Item kind : noJungle) {
            progress.add(kind, 10.0, 4, 3, 0.0, true, 0L);
        }
        for (int i = 0; i < 3; i++) {
            // Adding i makes each of the three weights higher than the one before: 20, 21, 22.
            progress.add(noJungle.get(0), 20.0 + i, 5, 5, 3.0, true, 0L);
        }

        // No level asks for anything when the jungle isn't among the kinds.
        for (int level = 2; level <= AnglerProgress.MAX_LEVEL; level++) {
            // The kinds list passed here, not the angler's catches alone, decides what a gate can
            // ask for.
            List<LevelGates.Need> needs = LevelGates.missing(progress, level, noJungle);
            FightTests.check(helper, needs.isEmpty(), "level " + level + " without the jungle wants " + needs);
        }
        // Against all kinds, the top level wants the jungle only when Aquaculture is loaded.
        List<LevelGates.Need> top = LevelGates.missing(progress, AnglerProgress.MAX_LEVEL, all);
        // Without Aquaculture, the jungle check below can't hold, so the test ends here once the
        // top level asks for nothing.
        if (!Aquaculture.loaded()) {
            FightTests.check(helper, top.isEmpty(), "vanilla's fish alone reach the top: " + top);
            helper.succeed();
            return;
        }
        // The top level must ask for exactly one thing, and that thing is the jungle habitat
        // alone.
        FightTests.check(helper, top.size() == 1 && top.get(0).what().equals("habitats")
                        && top.get(0).habitats().equals(List.of(FishGuide.Habitat.JUNGLE)),
                "with the jungle fish in the pack the jungle is wanted: " + top);
        helper.succeed();
    }
}
