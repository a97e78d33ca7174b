package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.TackleStats;
import com.galtaria.handson_fishing.station.RodSlots;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.CatchRoll;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.util.List;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/// Spoons, predators coming for moving metal, and why a still one catches nobody.
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class SpoonTests {
	/**
	 * Both distances are taken at flight age 10, so the ratio compares equal flight times.
	 */
	private static final int FLOWN = 10;

	private SpoonTests() {}

	// A spoon cast flies about a third further than a float cast from the same kind of rod.
	@GameTest(template = "empty", timeoutTicks = 120, batch = "spoon_cast")
	public static void spoonCastsFurther(GameTestHelper helper) {
		// Two anglers side by side, one casting a float, one a spoon.
		Anglers.open(helper);
		// The two anglers stand three blocks apart on x and cast the same way, so only the lure
		// differs.
		Player floatAngler = caster(helper, 1.5, Anglers.rod(RodMaterial.WOODEN, true, true));
		Player spoonAngler = caster(helper, 4.5,
				spoonRod(true, FishingItems.COPPER_SPOON.get().getDefaultInstance()));

		TackleEntity floating = AnglerLink.of(floatAngler);
		TackleEntity spoon = AnglerLink.of(spoonAngler);
		// AnglerLink.of gives null when the cast put out no tackle.
		if (floating == null || spoon == null) {
			helper.fail("A rod cast nothing");
			return;
		}
		check(helper, spoon.spoon() && !spoon.floats() && !floating.spoon(),
				"the spoon rod casts a spoon, the other a float");

		// Both distances are read at the same flight age.
		double[] flown = {0, 0};
		helper.onEachTick(() -> {
			// The flown[0] == 0 guard keeps only the first reading at that age.
			if (floating.flight() != null && floating.flight().age() == FLOWN && flown[0] == 0) {
				flown[0] = floating.position().subtract(floatAngler.position()).horizontalDistance();
			}
			if (spoon.flight() != null && spoon.flight().age() == FLOWN && flown[1] == 0) {
				flown[1] = spoon.position().subtract(spoonAngler.position()).horizontalDistance();
			}
		});

		helper.runAfterDelay(60, () -> {
			// The floor of 0.01 keeps the division finite if the float never recorded a distance.
			// 1.25 to 1.42 brackets a third further, a ratio of about 1.33.
			double ratio = flown[1] / Math.max(0.01, flown[0]);
			// flown[0] > 3 makes sure the float really flew, so the ratio is not taken between two
			// near-zero distances.
			check(helper, flown[0] > 3 && ratio > 1.25 && ratio < 1.42,
					"a spoon flies a third further: " + flown[1] + " against " + flown[0]);
			floating.discard();
			spoon.discard();
			helper.succeed();
		});
	}

	// Predators take a spoon in a lake, while the plain roll still gives other catches.
	@GameTest(template = "pool", timeoutTicks = 40)
	public static void spoonRollsPredators(GameTestHelper helper) {
		Anglers.pour(helper);
		Anglers.deepen(helper);

		Player player = Anglers.onBank(helper, false);
		ItemStack rod = spoonRod(true, FishingItems.IRON_SPOON.get().getDefaultInstance());
		player.setItemInHand(InteractionHand.MAIN_HAND, rod);

		// The tackle is placed straight into the SPOON state, so rolls run without a cast.
		TackleEntity tackle = TackleEntity.placed(player, rod,
				helper.absoluteVec(new Vec3(5.5, 1.0, 5.5)), TackleState.SPOON);

		int predators = 0;
		int others = 0;
		for (int i = 0; i < 40; i++) {
			java.util.List<ItemStack> caught = CatchRoll.rollPredator(tackle);
			if (!caught.isEmpty()) {
				check(helper, caught.get(0).is(CatchRoll.PREDATORS), "a spoon took " + caught.get(0));
				predators++;
			}
			java.util.List<ItemStack> plain = CatchRoll.roll(tackle);
			// Only plain rolls that give a non-predator are counted.
			if (!plain.isEmpty() && !plain.get(0).is(CatchRoll.PREDATORS)) others++;
		}
		// At least 30 of 40 rolls, three quarters, must take a predator.
		check(helper, predators >= 30, "predators come for a spoon in a lake: " + predators + " of 40");
		check(helper, others > 0, "the plain roll gives other fish and junk too");

		tackle.discard();
		helper.succeed();
	}

	// A still spoon draws no bite and sinks; reeled in, it draws a predator that a
	// fresh strike hooks.
	@GameTest(template = "pool", timeoutTicks = 200)
	public static void noBiteWhileStill(GameTestHelper helper) {
		Anglers.pour(helper);
		Anglers.deepen(helper);

		Player player = Anglers.onBank(helper, false);
		ItemStack rod = spoonRod(true, FishingItems.IRON_SPOON.get().getDefaultInstance());
		player.setItemInHand(InteractionHand.MAIN_HAND, rod);
		Vec3 at = helper.absoluteVec(new Vec3(5.5, 1.95, 7.5));
		TackleEntity tackle = TackleEntity.placed(player, rod, at, TackleState.SPOON);

		tackle.onLine().eager();
		tackle.onLine().trusting();

		int[] ticks = {0};
		// lowest starts at the placed height and tracks the lowest Y seen.
		double[] lowest = {at.y};
		helper.onEachTick(() -> {
			int t = ++ticks[0];
			if (tackle.isRemoved()) {
				helper.fail("the cast ended at tick " + t + " in " + tackle.state());
				return;
			}
			lowest[0] = Math.min(lowest[0], tackle.getY());

			// After 60 ticks left alone, the spoon is reeled in until a predator comes.
			if (t > 60) {
				// The sink check runs once, on tick 61, the first tick after the still phase. By
				// then the spoon must be more than 0.6 below where it was placed.
				if (t == 61) check(helper, at.y - lowest[0] > 0.6, "left alone, the spoon sank: " + (at.y - lowest[0]));
				TackleState state = tackle.state();
				if (state == TackleState.SPOON || state == TackleState.CHASE) {
					// Reel in every fourth tick.
					if (t % 4 == 1) tackle.use(player);
					// This allows 80 ticks of reeling for a predator to come.
					if (t > 140) helper.fail("no predator came for the reeled spoon: " + state);
					return;
				}
				if (state == TackleState.HIT) {
					// While more than 10 hit ticks remain, the reel is used every tick as a held
					// reel. The strike comes only once 10 or fewer are left.
					if (tackle.hitTicksLeft() > 10) {
						tackle.use(player);
						return;
					}
					// Holding the reel through the hit must not have struck the fish.
					check(helper, tackle.onLine().fight() == null, "the held reel struck the fish");
					tackle.strikeSpoon(player);
					return;
				}
				if (state == TackleState.FIGHT) {
					// The fresh strike hooked a predator.
					check(helper, tackle.onLine().fight() != null && tackle.caught().is(CatchRoll.PREDATORS),
							"a fresh click hooked a predator: " + tackle.caught());
					tackle.discard();
					helper.succeed();
					return;
				}
				helper.fail("the spoon went to " + state);
				return;
			}

			// For the first 60 ticks the spoon must stay in SPOON with no live fish on the line.
			check(helper,
					tackle.state() == TackleState.SPOON && tackle.onLine().liveFish() == null,
					"nothing comes for a still spoon: " + tackle.state() + " at tick " + t);
		});
	}

	// A spoon needs a reel with a line and keeps floats off, and a pole casts its
	// float even with a spoon set on it.
	@GameTest(template = "empty", timeoutTicks = 20)
	public static void noSpoonOnPole(GameTestHelper helper) {
		ItemStack spoon = FishingItems.IRON_SPOON.get().getDefaultInstance();
		ItemStack pole = Anglers.rod(RodMaterial.WOODEN, false, true);
		ItemStack reeled = Anglers.rod(RodMaterial.WOODEN, true, true);

		// No reel, nothing for a lure to ride.
		check(helper, !RodSlots.lure(pole).mayPlace(0, spoon), "a spoon never goes on a pole");
		// A reel without a line takes no spoon either.
		ItemStack bare = new ItemStack(FishingItems.ROD.get());
		RodData.setReel(bare, new ItemStack(FishingItems.WOODEN_REEL.get()));
		check(helper, !RodSlots.lure(bare).mayPlace(0, spoon), "a spoon needs a line on the reel");
		check(helper, RodSlots.lure(reeled).mayPlace(0, spoon), "a spoon goes on a reel's line");

		// With a spoon on, no float goes on.
		RodSlots.lure(reeled).set(0, spoon.copy());
		// Slot 3 of the tackle holds the float.
		check(helper, !RodSlots.tackle(reeled).mayPlace(RodSlots.BOBBER, FishingItems.QUILL_FLOAT.get().getDefaultInstance()),
				"while a spoon is on, no float goes on");

		// Even with a spoon set on a pole, the pole casts its float.
		RodData.setLure(pole, spoon.copy());
		Player player = helper.makeMockPlayer(GameType.CREATIVE);
		player.snapTo(helper.absoluteVec(new Vec3(1.5, 2.0, 1.5)));
		player.setItemInHand(InteractionHand.MAIN_HAND, pole);
		TackleEntity onPole = TackleEntity.placed(player, pole,
				helper.absoluteVec(new Vec3(1.5, 2.0, 3.5)), TackleState.GROUND);
		check(helper, onPole.pole() && !onPole.spoon() && onPole.floats(),
				"a pole casts its float, never a spoon");
		onPole.discard();

		// A spoon drops the float's sensitivity points.
		ItemStack quilled = Anglers.rod(RodMaterial.WOODEN, true, false);
		RodTackle.slots(quilled).setStackInSlot(RodTackle.BOBBER, FishingItems.QUILL_FLOAT.get().getDefaultInstance());
		int withFloat = TackleStats.of(quilled).get(Stat.SENSITIVITY);
		RodData.setLure(quilled, spoon.copy());
		int withSpoon = TackleStats.of(quilled).get(Stat.SENSITIVITY);
		check(helper, withFloat == 5 && withSpoon == 3,
				"the float's points leave with a spoon on: " + withFloat + " -> " + withSpoon);

		helper.succeed();
	}

	/// A wooden rod with line, with or without a reel, carrying the given lure.
	private static ItemStack spoonRod(boolean reel, ItemStack lure) {
		ItemStack rod = Anglers.rod(RodMaterial.WOODEN, reel, true);
		RodData.setLure(rod, lure);
		return rod;
	}

	/// Places a creative angler at the given x and casts the rod.
	private static Player caster(GameTestHelper helper, double x, ItemStack rod) {
		Player player = helper.makeMockPlayer(GameType.CREATIVE);
		player.snapTo(helper.absoluteVec(new Vec3(x, 2.0, 1.5)));
		// Aimed slightly upward.
		player.setXRot(-10.0f);
		player.setItemInHand(InteractionHand.MAIN_HAND, rod);
		rod.use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
		// The use is released right after the cast, so both anglers cast through the same steps.
		player.stopUsingItem();
		return player;
	}

	private static void check(GameTestHelper helper, boolean condition, String message) {
		if (!condition) helper.fail(message);
	}
}
