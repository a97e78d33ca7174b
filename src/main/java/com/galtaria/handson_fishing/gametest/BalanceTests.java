/*
 * Package-private test bodies that check how a rod's material, reel, line and float make up its
 * TackleStats, and how those stats then shape fishing. They cover which fish a rod holds, how
 * CatchRoll.fit turns a too-strong fish away or fits its weight down, how comfort eases a
 * FishFight, and how the trophy stat leans weights. The rod helper sets a material, and a reel if
 * one is given, on a fresh rod item; blank always adds the wooden reel. Failures go through the
 * local check, which calls helper.fail; a test that reaches its end calls helper.succeed. The
 * random tests use fixed seeds.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.TackleStats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Balance checks: parts make the rod's stats, and catches fit the rod. */
final class BalanceTests {
    private BalanceTests() {}

    static void statsFromParts(GameTestHelper helper) {
        ItemStack rod = rod(RodMaterial.WOODEN, FishingItems.WOODEN_REEL.get());
        RodTackle.slots(rod).setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        TackleStats plain = TackleStats.of(rod);
        // These are the baseline numbers the part checks below compare against: strength 2, and
        // comfort, drag and cast 3 each.
        check(helper, plain.strength() == 2 && plain.get(Stat.COMFORT) == 3 && plain.get(Stat.DRAG) == 3
                && plain.get(Stat.CAST) == 3 && plain.luck() == 0 && plain.hasReel(),
                "a plain wooden rod");
        // Floats are compared exactly here, so the plain rod's factors must come out as exactly
        // 1.0, 1.0, 0.1 and 1.0.
        check(helper, plain.drag() == 1.0f && plain.retrieve() == 1.0 && plain.wary() == 0.1f && plain.bite() == 1.0f,
                "a plain rod fishes as before");
        // withPart gives the stats with one extra part fitted, or null for an item that is no
        // part, as the stick check shows.
        TackleStats iron = TackleStats.withPart(rod, new ItemStack(FishingItems.IRON_REEL.get()));
        // Raising drag from 3 to 5 makes the drag factor about 1.3, checked within 1e-4; comfort
        // falls from 3 to 2.
        check(helper, iron != null && iron.get(Stat.DRAG) == 5 && Math.abs(iron.drag() - 1.3f) < 1e-4f
                        && iron.get(Stat.COMFORT) == 2,
                "an iron reel: a heavy drag, less comfort");
        TackleStats silk = TackleStats.withPart(rod, new ItemStack(FishingItems.SILK_LINE.get()));
        // Silk drops strength from 2 to 1 and raises bite to 4, which brings the bite factor below
        // 1.0.
        check(helper, silk != null && silk.strength() == 1 && silk.get(Stat.BITE) == 4
                        && silk.bite() < 1.0f, "silk: quick bites, weak");
        TackleStats quill = TackleStats.withPart(rod, new ItemStack(FishingItems.QUILL_FLOAT.get()));
        // The quill adds a strike bonus of 8 and a nibble dip above 1.0, but cast falls from 3 to
        // 2.
        check(helper, quill != null && quill.strikeBonus() == 8 && quill.nibbleDip() > 1.0f
                        && quill.get(Stat.CAST) == 2,
                "a quill float: clear bites, a short cast");
        // A stack of three gold ingots is read as a gold blank: comfort rises to 5 while strength
        // stays at 2.
        TackleStats gold = TackleStats.withPart(rod, new ItemStack(Items.GOLD_INGOT, 3));
        check(helper, gold != null && gold.get(Stat.COMFORT) == 5 && gold.strength() == 2,
                "gold ingots would make a soft golden blank");
        check(helper, TackleStats.withPart(rod, new ItemStack(Items.STICK)) == null, "a stick is no part");
        // A pole, without a reel: holds less and is easier on the hand.
        ItemStack pole = rod(RodMaterial.WOODEN, null);
        TackleStats poleStats = TackleStats.of(pole);
        // Passing null as the reel leaves it unset; against the reeled rod, strength falls from 2
        // to 1 and comfort rises from 3 to 4.
        check(helper, !poleStats.hasReel() && poleStats.strength() == 1 && poleStats.drag() == 1.0f
                        && poleStats.get(Stat.COMFORT) == 4,
                "a pole: light, holds less, no drag");
        // Neptunium holds anything.
        ItemStack best = rod(RodMaterial.NEPTUNIUM, FishingItems.NEPTUNIUM_REEL.get());
        RodTackle.slots(best).setStackInSlot(RodTackle.LINE, new ItemStack(FishingItems.BRAIDED_LINE.get()));
        TackleStats strong = TackleStats.of(best);
        // A neptunium blank and reel with braided line reach strength 6, and holdsUpTo follows
        // strength at 6.
        check(helper, strong.strength() == 6 && strong.holdsUpTo() == 6, "the strongest rod holds any fish, monsters too");
        // The climb: no blank is worse than the one below in any stat, except iron in comfort.
        TackleStats wood = blank(RodMaterial.WOODEN), goldBlank = blank(RodMaterial.GOLD);
        TackleStats ironBlank = blank(RodMaterial.IRON), diamond = blank(RodMaterial.DIAMOND);
        TackleStats neptunium = blank(RodMaterial.NEPTUNIUM);
        // Gold sits on the chain wood, gold, diamond, neptunium; iron is checked separately,
        // between wood and diamond. Gold and iron are never compared with each other.
        for (Stat stat : Stat.values()) {
            check(helper, goldBlank.get(stat) >= wood.get(stat) && diamond.get(stat) >= goldBlank.get(stat)
                            && neptunium.get(stat) >= diamond.get(stat),
                    "blanks climb in " + stat);
            check(helper, stat == Stat.COMFORT
                            || (ironBlank.get(stat) >= wood.get(stat) && diamond.get(stat) >= ironBlank.get(stat)),
                    "iron climbs in " + stat);
        }
        // Strength must rise strictly at each step from wood to iron to diamond to neptunium; gold
        // is left out of this chain.
        check(helper, ironBlank.strength() > wood.strength() && diamond.strength() > ironBlank.strength()
                        && neptunium.strength() > diamond.strength(),
                "each blank holds more");
        helper.succeed();
    }

    static void bigFishNeedStrongRods(GameTestHelper helper) {
        TackleStats wooden = TackleStats.of(rod(RodMaterial.WOODEN, FishingItems.WOODEN_REEL.get()));
        // tooStrong is 0 for power at or below holdsUpTo 3, 0.6 for one above it, and 0.9 for two
        // above.
        check(helper, wooden.holdsUpTo() == 3 && wooden.tooStrong(3) == 0.0f
                && wooden.tooStrong(4) == 0.6f && wooden.tooStrong(5) == 0.9f,
                "a wooden rod holds fish up to medium");
        TackleStats diamond = TackleStats.of(rod(RodMaterial.DIAMOND, FishingItems.WOODEN_REEL.get()));
        // A diamond blank on the wooden reel already holds power 5.
        check(helper, diamond.tooStrong(5) == 0.0f, "a diamond rod holds any fish");
        helper.succeed();
    }

    /** A weak rod is sometimes shown a fish too strong for it that turns away; most come as ones it holds. */
    static void weakRodMeetsFishItHolds(GameTestHelper helper) {
        TackleStats wooden = TackleStats.of(rod(RodMaterial.WOODEN, FishingItems.WOODEN_REEL.get()));
        // Seed 11 fixes the random stream, so the counts below come out the same each run.
        net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create(11L);
        int trials = 2000, refused = 0, held = 0;
        for (int i = 0; i < trials; i++) {
            // Each roll asks what a 30-unit cod becomes on the wooden rod: either shown turning
            // away, or fitted to another weight.
            com.galtaria.handson_fishing.tackle.CatchRoll.Fit fit =
                    com.galtaria.handson_fishing.tackle.CatchRoll.fit(Items.COD, 30.0, wooden, random);
            if (fit.refuses()) {
                refused++;
                check(helper, fit.weight() == 30.0, "a fish shown turning away keeps its weight");
            } else if (fit.weight() != 30.0) {
                held++;
                // A fitted fish is one the rod holds, and still a good one.
                check(helper, com.galtaria.handson_fishing.tackle.CatchRoll.power(Items.COD, fit.weight())
                                <= wooden.holdsUpTo() && fit.weight() >= 12.0,
                        "a fitted cod is a good one the rod holds: " + fit.weight());
            }
        }
        // About one in eight met by a mediocre rod turns away.
        float shown = refused / (float) trials;
        // The refusal share must fall between 0.08 and 0.17; for example, 250 of 2000 gives 0.125.
        check(helper, shown > 0.08f && shown < 0.17f, "about one in eight turns away: " + shown);
        // With 2000 trials, more than 800 must be fitted down.
        check(helper, held > trials * 0.4f, "most come as one the rod holds: " + held);
        // A cod the rod holds never turns away; a gate kind too heavy for wood even at its smallest comes about half the time.
        check(helper, !com.galtaria.handson_fishing.tackle.CatchRoll.fit(Items.COD, 10.0, wooden, random).refuses(),
                "a cod the rod holds never turns away for it");
        // Takes the first gate kind whose minimum weight is at least 25 and rolls it 200 times at
        // one above that minimum. A negative weight means no fish came, and 71 to 129 misses
        // counts as about half. If no gate kind is that heavy, nothing is checked.
        for (net.minecraft.world.item.Item kind : FishGuide.gateKinds())
            if (com.galtaria.handson_fishing.angler.Catches.minWeight(kind) >= 25.0) {
                int none = 0;
                for (int i = 0; i < 200; i++)
                    none += com.galtaria.handson_fishing.tackle.CatchRoll.fit(kind,
                                    com.galtaria.handson_fishing.angler.Catches.minWeight(kind) + 1.0, wooden, random).weight() < 0
                            ? 1 : 0;
                check(helper, none > 70 && none < 130,
                        kind + ", too heavy for wood at its smallest, about half the time does not come: " + none);
                break;
            }
        helper.succeed();
    }

    static void comfortAndTrophies(GameTestHelper helper) {
        net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create(7L);
        // Comfort eases the line sooner, measured from when the line first goes taut.
        int soft = easeTicks(new com.galtaria.handson_fishing.tackle.FishFight(2, 2, 1.0f, 1.36f, 0.08f, false, random), random);
        int hard = easeTicks(new com.galtaria.handson_fishing.tackle.FishFight(2, 2, 1.0f, 0.76f, -0.08f, false, random), random);
        // soft above 0 rules out the -1 from a line that never went taut; the two fights differ
        // only in their fourth and fifth arguments.
        check(helper, soft > 0 && hard > soft, "a comfortable rod's line eases sooner: " + soft + " against " + hard);
        // A puffer float leans the trophy weight toward the heavy end.
        ItemStack rod = rod(RodMaterial.WOODEN, FishingItems.WOODEN_REEL.get());
        RodTackle.slots(rod).setStackInSlot(RodTackle.BOBBER, new ItemStack(FishingItems.PUFFER_FLOAT.get()));
        TackleStats puffer = TackleStats.of(rod);
        // The trophy curve keeps both ends fixed, 0 to 0 and 1 to 1, and pushes the middle up, so
        // 0.5 must map above 0.6.
        check(helper, puffer.get(Stat.TROPHY) == 1 && puffer.trophy(0.5) > 0.6
                        && puffer.trophy(0.0) == 0.0 && puffer.trophy(1.0) == 1.0,
                "a puffer float leans the weight toward the heavy end");
        helper.succeed();
    }

    /** Ticks after the first taut line until the fight eases, or -1 if the line never goes taut. */
    private static int easeTicks(com.galtaria.handson_fishing.tackle.FishFight fight,
                                 net.minecraft.util.RandomSource random) {
        // Ticks with true for up to 400 ticks, until the line locks taut.
        for (int i = 0; i < 400 && !fight.locked(); i++) fight.tick(true, random);
        if (!fight.locked()) return -1;
        int ticks = 0;
        // Counts ticks with false until the line unlocks; a fight that never eases stops at the
        // cap and returns 400.
        while (fight.locked() && ticks < 400) { fight.tick(false, random); ticks++; }
        return ticks;
    }

    // -- helpers --

    private static TackleStats blank(RodMaterial material) {
        // Every blank gets the wooden reel, so blanks compared against each other differ only in
        // material.
        return TackleStats.of(rod(material, FishingItems.WOODEN_REEL.get()));
    }

    private static ItemStack rod(RodMaterial material, net.minecraft.world.item.Item reel) {
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        com.galtaria.handson_fishing.rod.RodData.setMaterial(rod, material);
        // A null reel leaves the rod as a pole with no reel.
        if (reel != null) com.galtaria.handson_fishing.rod.RodData.setReel(rod, new ItemStack(reel));
        return rod;
    }

    private static net.minecraft.world.item.Item item(String namespace, String path) {
        return BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.fromNamespaceAndPath(namespace, path));
    }

    private static void check(GameTestHelper helper, boolean condition, String what) {
        // helper.fail throws, so the first failed check ends the test with that message.
        if (!condition) helper.fail(what);
    }
}
