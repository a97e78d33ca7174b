package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.Cast;
import com.galtaria.handson_fishing.tackle.CastFlight;
import com.galtaria.handson_fishing.tackle.Spot;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;
import com.galtaria.handson_fishing.tackle.WaterSurface;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Casting: a pole's line, a reel's reach, a held cast, the float at rest and
 * drifting, reeling in an empty line, a line taken in by another rod, a reel's
 * line running out, and how good a spot is.
 */
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class CastTests {
	/** Ticks after a cast by which the swing is done. */
	private static final int SWUNG = 40;

	private CastTests() {}

	/**
	 * A pole's float swings out on its line and stays there, never past the
	 * line's length from the pole tip.
	 */
	@GameTest(template = "empty", timeoutTicks = 160)
	public static void poleLineHolds(GameTestHelper helper) {
		Player angler = angler(helper, false, 1.5, false);
		TackleEntity tackle = AnglerLink.of(angler);
		if (tackle == null) {
			helper.fail("The pole cast nothing");
			return;
		}
		// angler.fishing is vanilla's own hook field; it must stay null while this mod's tackle is
		// out.
		check(helper, angler.fishing == null, "our tackle is never vanilla's hook");
		check(helper, tackle.pole() && tackle.winding()
				&& tackle.baseWindUp() == 5,
				"a pole's float waits on the rod while it swings back");

		// At tick 2 the float is still winding, so it should sit at the angler's eyes, within 0.6.
		helper.runAfterDelay(2, () -> check(helper, tackle.winding()
				&& tackle.position().distanceTo(angler.getEyePosition()) < 0.6,
				"during the swing back the float is at the angler: "
				+ tackle.position().distanceTo(angler.getEyePosition())));
		// Both reaches are maxima over every tick, horizontally from the feet and in 3D from the
		// pole tip, so a single overshoot at any tick fails the later checks.
		double[] reach = {0, 0};
		helper.onEachTick(() -> {
			reach[0] = Math.max(reach[0], tackle.position().subtract(angler.position()).horizontalDistance());
			// Measured from the pole tip, where the line is tied.
			reach[1] = Math.max(reach[1], tackle.position().distanceTo(Cast.poleTip(angler)));
		});

		helper.runAfterDelay(SWUNG, () -> {
			check(helper, !tackle.winding() && reach[0] > 1.5, "the swing sent the float out: " + reach[0]);
			check(helper, reach[1] <= 3.55,
					"a pole's float stays on its line: " + reach[1]);
		});

		// On the empty template there is no water, so 80 ticks after the swing the float must
		// still hang in GROUND rather than be removed.
		helper.runAfterDelay(SWUNG + 80, () -> {
			check(helper, !tackle.isRemoved() && tackle.state() == TackleState.GROUND,
					"it hangs on its line, still out: " + tackle.state()
					+ (tackle.isRemoved() ? " (gone)" : ""));
			check(helper, reach[1] <= 3.55, "and stays on it: " + reach[1]);
			tackle.discard();
			helper.succeed();
		});
	}

	/**
	 * A reel casts further than a pole can reach.
	 */
	@GameTest(template = "empty", timeoutTicks = 100)
	public static void reelCastsFurther(GameTestHelper helper) {
		Player angler = angler(helper, true, 1.5, false);
		TackleEntity tackle = AnglerLink.of(angler);
		if (tackle == null) {
			helper.fail("The rod cast nothing");
			return;
		}
		check(helper, !tackle.pole() && tackle.winding()
				&& tackle.baseWindUp() == 7,
				"a reel's float waits on the rod for the overhead swing");

		double[] reach = {0};
		helper.onEachTick(() -> reach[0] = Math.max(reach[0],
				tackle.position().subtract(angler.position()).horizontalDistance()));

		helper.runAfterDelay(SWUNG, () -> {
			// The reel must beat a pole reach of 4.7 by more than a block, so its float has to
			// pass 5.7.
			double pole = 4.7;
			check(helper, !tackle.winding() && reach[0] > pole + 1.0,
					"a reel casts past a pole's reach: " + reach[0] + " against " + pole);
			tackle.discard();
			helper.succeed();
		});
	}

	/**
	 * A held cast leaves the rod faster than a click.
	 */
	@GameTest(template = "empty", timeoutTicks = 120)
	public static void heldCastGoesFurther(GameTestHelper helper) {
		Player clicked = angler(helper, true, 1.5, false);
		// The held angler stands 3 blocks from the clicker, at x 4.5 against 1.5, so their floats
		// do not meet.
		Player held = angler(helper, true, 4.5, true);
		TackleEntity quick = AnglerLink.of(clicked);
		TackleEntity charged = AnglerLink.of(held);
		if (quick == null || charged == null) {
			helper.fail("A rod cast nothing");
			return;
		}
		// At tick 11 the clicked float has left the rod while the held one is still winding.
		helper.runAfterDelay(11, () -> check(
				helper, charged.winding() && !quick.winding(), "held, the float stays on the rod past the swing back"));
		helper.runAfterDelay(23, held::stopUsingItem);

		// The speed each float had when it left the rod.
		double[] left = {0, 0};
		// Each float's launch speed is read on its first tick off the rod; discarding it right
		// after stops a later tick from overwriting the reading.
		helper.onEachTick(() -> {
			if (!quick.winding() && !quick.isRemoved()) {
				left[0] = leftWith(quick);
				quick.discard();
			}
			if (!charged.winding() && !charged.isRemoved()) {
				left[1] = leftWith(charged);
				check(helper, charged.charge() >= Cast.CHARGE_FULL,
						"let go, it casts fully charged: " + charged.charge());
				charged.discard();
			}
		});
		// Six ticks after release both floats have left; left[0] > 0 proves the click cast
		// launched at all, and the held one must be over 25% faster.
		helper.runAfterDelay(23 + 6, () -> {
			check(helper, left[0] > 0 && left[1] > left[0] * 1.25,
					"the held cast leaves faster: " + left[1] + " against " + left[0]);
			helper.succeed();
		});
	}

	/**
	 * A cast waiting on the water lies at the surface and does not move.
	 */
	@GameTest(template = "pool", timeoutTicks = 120)
	public static void castLiesStill(GameTestHelper helper) {
		Anglers.pour(helper);
		Player angler = Anglers.onBank(helper, false);
		ItemStack rod = Anglers.rod(RodMaterial.WOODEN, false, true);
		angler.setItemInHand(InteractionHand.MAIN_HAND, rod);
		rod.use(helper.getLevel(), angler, InteractionHand.MAIN_HAND);
		// Use followed by stopUsingItem is a click cast with no charge.
		angler.stopUsingItem();
		TackleEntity tackle = AnglerLink.of(angler);
		if (tackle == null) {
			helper.fail("The pole cast nothing");
			return;
		}
		Vec3[] earlier = {null};
		int[] stilled = {0};
		helper.onEachTick(() -> {
			if (tackle.isRemoved()) {
				helper.fail("The cast ended by itself in " + tackle.state());
				return;
			}
			if (tackle.state() != TackleState.WAIT) {
				return;
			}
			// Just under the water's surface at its column.
			double rest = WaterSurface.at(helper.getLevel(), tackle.position().add(0, 0.2, 0)) - 0.06;
			check(helper, Math.abs(tackle.getY() - rest) < 1.0E-3,
					"the float lies at the surface: " + tackle.getY() + " against " + rest);
			if (earlier[0] != null) {
				check(helper, tackle.position().distanceTo(earlier[0]) < 1.0E-6,
						"the float lies still: moved " + tackle.position().distanceTo(earlier[0]));
			}
			earlier[0] = tackle.position();
			// Only ticks in WAIT count, so success needs 20 waiting ticks with no movement.
			if (++stilled[0] >= 20) {
				tackle.discard();
				helper.succeed();
			}
		});
	}

	/**
	 * A waiting float lies still at first, then drifts slowly away from the rim
	 * and the bank.
	 */
	@GameTest(template = "pool", timeoutTicks = 120)
	public static void floatDriftsFromBank(GameTestHelper helper) {
		Anglers.pour(helper);
		Player angler = Anglers.onBank(helper, false);
		ItemStack rod = Anglers.rod(RodMaterial.WOODEN, true, true);
		angler.setItemInHand(InteractionHand.MAIN_HAND, rod);

		// Placed straight into the wait rather than cast.
		TackleEntity tackle = TackleEntity.placed(angler, rod,
				helper.absoluteVec(new Vec3(2.5, 1.85, 3.5)), TackleState.WAIT);
		Vec3[] first = {null};
		Vec3[] last = {null};
		int[] ticks = {0};
		helper.onEachTick(() -> {
			ticks[0]++;
			if (tackle.state() != TackleState.WAIT) {
				helper.fail("Left the wait in " + ticks[0] + " ticks: " + tackle.state());
				return;
			}
			Vec3 at = tackle.position();
			if (last[0] != null) {
				double step = at.subtract(last[0]).horizontalDistance();
				// The breeze moves the float less than 0.0065 a tick, which caps the 75-tick drift
				// at about 0.49.
				check(helper, step < 0.0065, "a breeze, never faster: " + step + " a tick");
			}
			last[0] = at;
			// The float is sampled at tick 20, must be unmoved at 35, and must have drifted by 95,
			// with x over 0.05 and z over 0.02.
			if (ticks[0] == 20) {
				first[0] = at;
			} else if (ticks[0] == 35) {
				check(helper, at.distanceTo(first[0]) < 1.0E-6, "it lies still at first");
			} else if (ticks[0] == 95) {
				Vec3 drift = at.subtract(first[0]);
				check(helper, drift.x > 0.05 && drift.z > 0.02, "it drifts away from the rim and the bank: " + drift);
				tackle.discard();
				helper.succeed();
			}
		});
	}

	/**
	 * An empty line reeled from tick 6 to 15 comes in, lies still once let go, and is then reeled
	 * until it leaves the water at the bank with nothing on it.
	 */
	@GameTest(template = "pool", timeoutTicks = 200)
	public static void reelsInEmptyLine(GameTestHelper helper) {
		Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, false);
		TackleEntity tackle = angler.tackle();

		int[] ticks = {0};
		double[] earlier = {0};
		Vec3[] resting = {Vec3.ZERO};
		helper.onEachTick(() -> {
			ticks[0]++;
			double reach = tackle.position().subtract(angler.player().position()).horizontalDistance();
			if (ticks[0] == 5) {
				earlier[0] = reach;
				check(helper, angler.useTaken(), "a click on an empty line is taken, not a retrieve");
			} else if (ticks[0] > 5 && ticks[0] <= 15) {
				angler.reel();
			} else if (ticks[0] == 23) {
				check(helper, !tackle.isRemoved() && reach < earlier[0] - 0.8,
						"held, the float comes in: " + earlier[0] + " -> " + reach);
				check(helper, tackle.state() == TackleState.WAIT,
						"let go, it lies on the water again: " + tackle.state());
				resting[0] = tackle.position();
			} else if (ticks[0] == 35) {
				check(helper, tackle.position().distanceTo(resting[0]) < 5.0E-2,
						"let go, it stays where it is");
			} else if (ticks[0] > 35 && !tackle.isRemoved()) {
				// Reel until the float is out of the water.
				angler.reel();
			} else if (ticks[0] > 35) {
				// This branch is reached only after the float has been removed past tick 35.
				check(helper, !AnglerLink.fishing(angler.player()), "the float left the water at the bank");
				check(helper, FightTests.items(helper, angler.player()).isEmpty(), "with nothing on");
				angler.leave(helper);
				helper.succeed();
			}
		});
	}

	/**
	 * The rod the line was cast from keeps it out from the other hand; another rod
	 * in hand takes the line in.
	 */
	@GameTest(template = "pool", timeoutTicks = 40)
	public static void otherRodTakesLineIn(GameTestHelper helper) {
		Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, false);
		ItemStack cast = angler.rod();

		int[] ticks = {0};
		helper.onEachTick(() -> {
			ticks[0]++;
			switch (ticks[0]) {
				// Three ticks between each hand change give the tackle a tick or more to react
				// before the next check.
				case 3 -> {
					// Moved to the other hand.
					angler.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
					angler.player().setItemInHand(InteractionHand.OFF_HAND, cast);
				}
				case 6 -> {
					check(helper, !angler.tackle().isRemoved(),
							"the rod it was cast from, in the other hand, keeps the line out");
					angler.player().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
					angler.player().setItemInHand(InteractionHand.MAIN_HAND,
							Anglers.rod(RodMaterial.IRON, false, true));
				}
				case 9 -> {
					check(helper, angler.tackle().isRemoved() && !AnglerLink.fishing(angler.player()),
							"another rod takes the line in");
					helper.succeed();
				}
			}
		});
	}

	// ---- Plumbing ------------------------------------------------------------------

	private static double leftWith(TackleEntity tackle) {
		CastFlight flight = tackle.flight();
		// A missing flight gives a launch speed of 0, which fails the check that the click cast
		// launched.
		return flight == null ? 0 : flight.launch().velocity().horizontalDistance();
	}

	private static Player angler(GameTestHelper helper, boolean reel, double x, boolean hold) {
		Anglers.open(helper);
		Player angler = helper.makeMockPlayer(GameType.CREATIVE);
		// Each angler stands at height 6 and z 1.5 on the opened template, with x setting how far
		// apart two anglers stand.
		angler.snapTo(helper.absoluteVec(new Vec3(x, 6, 1.5)));
		ItemStack rod = Anglers.rod(RodMaterial.WOODEN, reel, true);
		angler.setItemInHand(InteractionHand.MAIN_HAND, rod);
		rod.use(helper.getLevel(), angler, InteractionHand.MAIN_HAND);
		// With hold set, use keeps going, so the cast charges until stopUsingItem.
		if (!hold) angler.stopUsingItem();
		return angler;
	}

	/**
	 * A reel's flight ends at the end of its line: it never goes past it, never
	 * comes back toward the rod in the air, and drops straight down. The flight
	 * is stepped directly rather than through a cast.
	 */
	@GameTest(template = "empty", timeoutTicks = 20)
	public static void reelLineRunsOut(GameTestHelper helper) {
		Vec3 rod = new Vec3(0, 64, 0);
		Vec3 launch = new Vec3(3.0, 0.6, 1.0);
		CastFlight flight = new CastFlight(
				new CastFlight.Launch(rod, launch, null, Cast.REEL_LINE));

		double end = Cast.REEL_LINE;
		double reached = 0;
		double earlier = 0;
		boolean returned = false;
		for (int i = 0; i < 120; i++) {
			flight.step();
			double out = flight.position().subtract(rod).horizontalDistance();
			// The 1e-6 tolerance keeps rounding noise in the step from counting as a return toward
			// the rod.
			if (out < earlier - 1.0E-6) returned = true;
			earlier = out;
			reached = Math.max(reached, out);
		}
		check(helper, flight.runOut(), "the line ran out");
		check(helper, reached <= end + 1.0E-6, "never past the line's end: " + reached);
		// The flight must come within 0.01 of the 24-block line end, so the bound above is met at
		// the end of the line and not merely short of it.
		check(helper, reached > end - 1.0E-2, "checked at the line's end: " + reached);
		check(helper, !returned, "never drawn back toward the rod in the air");
		check(helper, flight.velocity().horizontalDistance() < 1.0E-9 && flight.velocity().y < 0,
				"it drops straight down");

		// The launch read back keeps the line's length and no tether.
		CastFlight.Launch synced = CastFlight.Launch.read(flight.launch().write());
		check(helper, synced != null && synced.line() == end && synced.tether() == null,
				"a reel's line end is synced");
		helper.succeed();
	}

	/**
	 * Far out over deep water is a better spot than by the feet in shallow water:
	 * a faster wait and heavier fish.
	 */
	@GameTest(template = "empty", timeoutTicks = 20)
	public static void farWaterBitesSooner(GameTestHelper helper) {
		// The near spot must score under 0.3 and the far one over 0.99, and the pace and top
		// bounds below follow from those scores.
		double near = Spot.of(3.0, 1.0);
		double far = Spot.of(16.0, 5.0);
		check(helper, near < 0.3, "by the feet is poor water: " + near);
		check(helper, far > 0.99, "far over deep water is the best: " + far);

		check(helper, Spot.pace(near) <= 0.55 && Spot.pace(far) >= 1.6,
				"the wait: " + Spot.pace(near) + " / " + Spot.pace(far));
		check(helper, Spot.top(near) < 0.65 && Spot.top(far) > 0.99,
				"the heaviest: " + Spot.top(near) + " / " + Spot.top(far));

		// And between the extremes it is between them.
		double middle = Spot.of(10.0, 3.0);
		check(helper, middle > near && middle < far, "between is between");
		helper.succeed();
	}

	/**
	 * Fails the test with the message when the condition is false; when it is true, this does
	 * nothing.
	 */
	private static void check(GameTestHelper helper, boolean held, String what) {
		if (!held) helper.fail(what);
	}
}
