package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.Fillets;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.life.Startle;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.tackle.CatchWeights;
import com.galtaria.handson_fishing.tackle.LiveFish;
import com.galtaria.handson_fishing.tackle.SwimmerPanicGoal;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.util.List;
import java.util.Set;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Fish met by hand rather than on the line: one killed in the pool, one hit
 * while it is on the hook, one that was let go, and one scared by a swimmer.
 */
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class ByHandTests {
	private ByHandTests() {}

	// ---- Back from the water --------------------------------------------------------

	/**
	 * A player's blow on a fish in the pool kills it: it drops its own kind as the
	 * smallest catch of that kind, and no bone meal.
	 */
	@GameTest(template = "pool", timeoutTicks = 40)
	public static void swordKillDropsSmallFish(GameTestHelper helper) {
		Anglers.pour(helper);
		Anglers.deepen(helper);
		Item kind = Items.COD;
		AbstractFish fish = fish(helper, kind);
		Player hand = Anglers.onBank(helper, false);

		// The damage of 100 is far above a fish's health, so this single player blow is the kill
		// whose drops are tested.
		fish.hurt(helper.getLevel().damageSources().playerAttack(hand), 100f);

		// Two ticks let the death drops appear as item entities before the pool is searched.
		helper.runAfterDelay(2L, () -> {
			List<ItemEntity> drops = drops(helper);
			ItemStack caught = drops.stream()
					.map(ItemEntity::getItem)
					.filter(stack -> stack.is(kind))
					.findFirst().orElse(ItemStack.EMPTY);
			FightTests.check(helper, !caught.isEmpty(), "the killed fish drops its kind: " + drops);

			// A fillet count of one is expected only when Aquaculture is loaded; without it the
			// catch carries none.
			int fillets = Aquaculture.loaded() ? 1 : 0;
			FightTests.check(helper, Catches.stars(caught) == 1
					&& Catches.weight(caught) == Catches.minWeight(kind)
					&& Fillets.left(caught, false) == fillets, "the smallest of its kind, " + fillets
					+ " fillet: " + caught.getComponents());

			FightTests.check(helper, drops.stream().noneMatch(drop -> drop.getItem().is(Items.BONE_MEAL)),
					"no bone meal");
			helper.succeed();
		});
	}

	/**
	 * A blow on a fish that is on the hook does not hurt it: the fish lives and
	 * starts to run.
	 */
	@GameTest(template = "pool", timeoutTicks = 60)
	public static void hookedFishSurvivesAttack(GameTestHelper helper) {
		Anglers.Out angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, false, true);
		TackleEntity tackle = angler.tackle();

		helper.runAfterDelay(5L, () -> {
			// The cod that came is kept before hooking, so the blow below lands on the same entity
			// that is on the line.
			tackle.onLine().somethingComes(List.of(new ItemStack(Items.COD)));
			LiveFish caught = tackle.onLine().liveFish();
			FightTests.check(helper, caught != null, "a cod came to the hook");

			tackle.onLine().hook(List.of(new ItemStack(Items.TROPICAL_FISH)), angler.rod());
			// Put the fight at rest so the blow is what makes it run.
			tackle.onLine().fight().restNow();
			FightTests.check(helper, tackle.state() == TackleState.FIGHT
					&& !tackle.onLine().fight().running(), "hooked, resting");

			// hurtServer returns whether the damage took; false with the fish still alive means
			// the hooked fish ignored the blow.
			boolean killed = caught.entity().hurtServer(helper.getLevel(),
					helper.getLevel().damageSources().playerAttack(angler.player()), 100f);
			FightTests.check(helper, !killed && caught.alive()
					&& tackle.onLine().fight().running(), "the hit made it run, unhurt");

			angler.leave(helper);
			helper.succeed();
		});
	}

	/**
	 * A fish marked as let go drops nothing when it dies, and a catch landed again
	 * gives no experience while a fresh one does.
	 */
	@GameTest(template = "pool", timeoutTicks = 40)
	public static void letGoFishGivesNothing(GameTestHelper helper) {
		Anglers.pour(helper);
		Anglers.deepen(helper);
		AbstractFish fish = fish(helper, Items.COD);
		// Marked before the kill so that its death already sees the let-go mark.
		LiveFish.markLetGo(fish);
		ServerPlayer hand = (ServerPlayer) Anglers.onBank(helper, true);

		fish.hurt(helper.getLevel().damageSources().playerAttack(hand), 100f);

		int experience = AnglerProgress.of(hand).xp();
		ItemStack caught = new ItemStack(Items.COD);
		// The two landings differ only in the last Weighed flag: true here gives no experience and
		// marks the catch as caught again.
		CatchWeights.landed(hand, caught, new CatchWeights.Weighed(80, 0.4, false, 3, true));
		FightTests.check(helper, AnglerProgress.of(hand).xp() == experience + 0
				&& Catches.again(caught), "caught again: no experience");

		ItemStack first = new ItemStack(Items.COD);
		CatchWeights.landed(hand, first, new CatchWeights.Weighed(80, 0.4, false, 3, false));
		FightTests.check(helper, AnglerProgress.of(hand).xp() > experience
				&& !Catches.again(first), "a fresh one pays");

		helper.runAfterDelay(2L, () -> {
			FightTests.check(helper, drops(helper).isEmpty(), "the fish let go dropped nothing: "
					+ drops(helper));
			// The player that onBank(helper, true) joined to the server's list is removed so it
			// does not stay past this test.
			helper.getLevel().getServer().getPlayerList().remove(hand);
			helper.succeed();
		});
	}

	// ---- The hand that does not kill --------------------------------------------

	/**
	 * A swimmer scares a fish; the same player on the bank is not a swimmer.
	 */
	@GameTest(template = "pool", timeoutTicks = 80)
	public static void swimmerScaresFish(GameTestHelper helper) {
		Anglers.pour(helper);
		Anglers.deepen(helper);
		AbstractFish fish = fish(helper, Items.COD);
		ServerPlayer hand = (ServerPlayer) Anglers.onBank(helper, true);

		FightTests.check(helper, !SwimmerPanicGoal.swimming(helper.getLevel(), hand),
				"on the bank: no swimmer");

		// Into the water.
		Vec3 in = helper.absoluteVec(new Vec3(3.5, 1.0, 5.5));
		// Relative (3.5, 1.0, 5.5) is in the poured water, two blocks across from where the fish
		// was spawned.
		hand.teleportTo(helper.getLevel(), in.x, in.y, in.z, Set.of(), 0f, 0f, true);
		FightTests.check(helper, SwimmerPanicGoal.swimming(helper.getLevel(), hand), "in the water: a swimmer");

		// succeedWhen reruns this each tick until the checks pass or the 80-tick timeout, so a
		// failing check only means try again, and the player is removed only once.
		helper.succeedWhen(() -> {
			boolean startled = fish.goalSelector.getAvailableGoals().stream()
					.filter(WrappedGoal::isRunning)
					.anyMatch(goal -> goal.getGoal() instanceof SwimmerPanicGoal
							|| goal.getGoal() instanceof Startle);
			FightTests.check(helper, startled, "the fish has not darted yet");
			helper.getLevel().getServer().getPlayerList().remove(hand);
		});
	}

	// ---- Rigs and places ----------------------------------------------------------

	private static AbstractFish fish(GameTestHelper helper, Item fish) {
		// The item must map to a live fish type, or this throws and the test errors.
		EntityType<?> type = LiveFish.typeOf(fish).orElseThrow();
		AbstractFish spawned = (AbstractFish) type.create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
		// The spawn is in the same column that drops() searches around.
		Vec3 at = helper.absoluteVec(new Vec3(5.5, 0.5, 5.5));
		spawned.snapTo(at.x, at.y, at.z, 0f, 0f);
		helper.getLevel().addFreshEntity(spawned);
		return spawned;
	}

	private static List<ItemEntity> drops(GameTestHelper helper) {
		Vec3 at = helper.absoluteVec(new Vec3(5.5, 1.0, 5.5));
		// Around (5.5, 1.0, 5.5) this box is 10 blocks wide and deep and 6 high, wide enough to
		// hold drops that scatter.
		AABB reach = new AABB(at, at).inflate(5.0, 3.0, 5.0);
		return helper.getLevel().getEntitiesOfClass(ItemEntity.class, reach);
	}
}
