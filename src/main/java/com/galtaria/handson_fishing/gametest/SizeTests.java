package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.rod.TackleStats;
import com.galtaria.handson_fishing.tackle.CatchRoll;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/// Fish sizes read as weights, and the giants past the usual range.
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class SizeTests {
	private SizeTests() {}

	// The model scale runs 0.6, 1 and 1.8 along the weight range and turns back into
	// the weight.
	@GameTest(template = "pool", timeoutTicks = 20)
	public static void sizeReadsAsWeight(GameTestHelper helper) {
		var cod = Items.COD;
		// min and max bound the usual weight range; every scale value below is read against them.
		double min = Catches.minWeight(cod);
		double max = Catches.maxWeight(cod);

		FightTests.check(helper,
				near(Catches.scale(cod, min), 0.6f) && near(Catches.scale(cod, (min + max) / 2), 1.0f)
						&& near(Catches.scale(cod, max), 1.8f),
				"0.6, 1 and 1.8 along the range");

		// The scale rises with the weight and turns back into it.
		float before = 0;
		// Steps of max/50 run from min to four times max, so rising and inversion are checked well
		// past the usual range. before starts at 0, so the first scale only has to be positive.
		for (double weight = min; weight < max * 4; weight += max / 50) {
			float scale = Catches.scale(cod, weight);
			FightTests.check(helper, scale > before && Math.abs(Catches.weightAt(cod, scale) - weight) < 0.01,
					"rising and turned back at " + weight);
			before = scale;
		}

		// Far past the top of the range the fish still looks big.
		FightTests.check(helper, Catches.scale(cod, 186.0) > 1.5f,
				"a 186 lb cod looks big: " + Catches.scale(cod, 186.0));
		helper.succeed();
	}

	// At level 1 no catch grows past the usual size.
	@GameTest(template = "pool", timeoutTicks = 20)
	public static void startNeverOverUsual(GameTestHelper helper) {
		Player player = Anglers.onBank(helper, false);
		// A neptunium rod with reel and line.
		TackleStats stats = TackleStats.of(Anglers.rod(RodMaterial.NEPTUNIUM, true, true));
		// A fixed seed makes the 300 rolls per kind repeatable.
		RandomSource random = RandomSource.create(7L);

		// Vanilla fish, and Aquaculture's when it is loaded.
		List<net.minecraft.world.item.Item> kinds =
				new ArrayList<>(List.of(Items.COD, Items.SALMON, Items.PUFFERFISH, Items.TROPICAL_FISH));
		if (Aquaculture.loaded()) {
			for (String name : new String[] {"atlantic_cod", "carp", "tuna", "perch", "arapaima"}) {
				kinds.add(Anglers.item("aquaculture", name));
			}
		}

		for (net.minecraft.world.item.Item item : kinds) {
			String kind = item.toString();
			for (int i = 0; i < 300; i++) {
				double weight = CatchRoll.weigh(item, stats, player, Double.NaN, 1.0, random);
				// Scale 1 is the mid-range weight, so no level 1 catch may weigh more than the
				// middle of the range. The small margin absorbs float rounding.
				FightTests.check(helper, Catches.scale(item, weight) <= 1.0001f, "a level 1 " + kind + " of " + weight + " lb");
			}
		}
		helper.succeed();
	}

	// After thirty catches without a giant, the next one is a giant.
	@GameTest(template = "pool", timeoutTicks = 40)
	public static void giantPity(GameTestHelper helper) {
		// No giants below level 7; the chance rises with the level and the catches since
		// the last giant.
		FightTests.check(helper,
				AnglerProgress.giantChance(6, 3) == 0 && AnglerProgress.giantChance(7, 0) == 0.03
				&& AnglerProgress.giantChance(AnglerProgress.MAX_LEVEL, 2) == 0.16,
				"3% at 7, 15% at the top, half a percent a point");

		ServerPlayer player = (ServerPlayer) Anglers.onBank(helper, true);
		AnglerProgress progress = AnglerProgress.of(player);
		// XP set to exactly level 7 with the gates passed puts the angler at the lowest level with
		// a giant chance.
		progress.setXp(AnglerProgress.xpFor(AnglerProgress.GIANT_LEVEL));
		progress.passGates(AnglerProgress.GIANT_LEVEL);

		// Thirty catches recorded without a giant.
		var cod = Items.COD;
		// Each add records a catch that is not a giant, so sinceGiant reaches 30.
		for (int i = 0; i < AnglerProgress.GIANT_PITY; i++) progress.add(cod, 60, 1, 4, false);
		// The recorded catches can award XP, so it is set back to level 7 before the roll.
		progress.setXp(AnglerProgress.xpFor(AnglerProgress.GIANT_LEVEL));

		TackleStats stats = TackleStats.of(Anglers.rod(RodMaterial.NEPTUNIUM, true, true));
		double weight = CatchRoll.weigh(cod, stats, player, Double.NaN, 1.0, RandomSource.create(3L));
		FightTests.check(helper, weight > Catches.maxWeight(cod),
				"after thirty catches the next is a giant: " + weight + " lb");

		// A giant resets the count.
		progress.add(cod, weight, 5, 5, true);
		FightTests.check(helper, AnglerProgress.of(player).sinceGiant() == 0, "a giant starts the count again");

		// The angler is a server player on the player list, so it is removed before the test ends.
		helper.getLevel().getServer().getPlayerList().remove(player);
		helper.succeed();
	}

	// Giants need water deep enough for their length.
	@GameTest(template = "pool", timeoutTicks = 20)
	public static void giantsWantDeepWater(GameTestHelper helper) {
		// These are exact double comparisons, so giantLength must produce exactly these values.
		FightTests.check(helper,
				AnglerProgress.giantLength(AnglerProgress.xpFor(AnglerProgress.GIANT_LEVEL)) == 1.5
						&& AnglerProgress.giantLength(AnglerProgress.xpFor(AnglerProgress.MAX_LEVEL)) == 3.0
						&& AnglerProgress.giantLength(6000) == 6.0
						&& AnglerProgress.giantLength(15000) == 12.0,
				"1.5, 3, 6, 12 blocks");

		// In 4 blocks of water the longest cod stays within 3 blocks; in the ocean it
		// grows past 6.
		var cod = Items.COD;
		TackleStats stats = TackleStats.of(Anglers.rod(RodMaterial.NEPTUNIUM, true, true));
		RandomSource random = RandomSource.create(11L);
		double longestShallow = 0, longestOcean = 0;
		// Each pass draws one roll for 4 blocks of depth and one for 8.5 from the same random
		// source, keeping the longest length of each.
		for (int i = 0; i < 3000; i++) {
			longestShallow = Math.max(longestShallow,
					CatchRoll.length(cod, CatchRoll.weigh(cod, stats, null, 4.0, 1.0, random)));
			longestOcean = Math.max(longestOcean,
					CatchRoll.length(cod, CatchRoll.weigh(cod, stats, null, 8.5, 1.0, random)));
		}
		// The small margin above 3 absorbs rounding at the depth limit.
		FightTests.check(helper, longestShallow <= 3.0001 && longestOcean > 6.0,
				"in 4 blocks of water at most " + longestShallow + ", in the ocean up to " + longestOcean);
		helper.succeed();
	}

	// Only the strongest rod holds a monster.
	@GameTest(template = "pool", timeoutTicks = 20)
	public static void monsterWantsStrongestRod(GameTestHelper helper) {
		var cod = Items.COD;
		// A cod six and a half blocks long is a monster.
		double monster = Catches.weightAt(cod, 6.5 / CatchRoll.length(cod, Catches.weightAt(cod, 1)));
		// A monster has power 6, while the heaviest usual cod has power 5.
		FightTests.check(helper, CatchRoll.power(cod, monster) == 6 && CatchRoll.power(cod, Catches.maxWeight(cod)) == 5,
				"six blocks long is a monster: " + CatchRoll.length(cod, monster));

		// Strength 4 is too weak for a monster only; strength 5 holds it.
		TackleStats diamond = TackleStats.of(Anglers.rod(RodMaterial.DIAMOND, true, true));
		TackleStats neptunium = TackleStats.of(Anglers.rod(RodMaterial.NEPTUNIUM, true, true));
		FightTests.check(helper, diamond.strength() == 4 && diamond.tooStrong(6) == 1 && diamond.tooStrong(5) == 0,
				"strength 4 holds any fish but monsters");
		FightTests.check(helper, neptunium.tooStrong(6) == 0 && neptunium.holdsUpTo() == 6,
				"strength 5 holds monsters");
		helper.succeed();
	}

	private static boolean near(float value, float expected) {
		return Math.abs(value - expected) < 1.0e-4f;
	}
}
