package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.Config;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.SwimmerPanicGoal;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;
import com.galtaria.handson_fishing.tackle.WaterSurface;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FollowFlockLeaderGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.fish.AbstractSchoolingFish;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Gives lively water animals a {@link FishMind} and their goals when they join a level, and drives
 * the per-tick fish life: startles from swimmers and landing tackle, calming, waiting animals,
 * {@link LakeFish} and leaning.
 *
 * <p>Animals whose roles cannot be read yet ({@link Roles#undressed}) wait in a set and are dressed
 * on a later tick.
 */
public final class FishLife {
	/** Distance at which fish shy away from a player. */
	private static final float SHY = 8.0F;
	/**
	 * Speed multipliers handed to AvoidEntityGoal as its walk and sprint speeds when fleeing a
	 * player.
	 */
	private static final double SHY_WALK = 1.6;
	private static final double SHY_RUN = 1.4;
	/**
	 * Passed to Startle.at around a swimming player; SPLASH is the same for landing tackle, and
	 * FRIGHT goes to both and to Calm.tick.
	 */
	private static final double SWIMMER = 5.0;
	private static final double SPLASH = 3.0;
	static final int FRIGHT = 18;
	/** Each player is checked for swimming once every this many ticks. */
	private static final int SWIMMER_EVERY = 4;

	/** Last tick's tackle states: tackle leaving flight onto open water is a splash. */
	private static final Map<TackleEntity, TackleState> TACKLES = new WeakHashMap<>();
	/**
	 * Lively animals that joined while their roles could not be read yet; they are dressed on a
	 * later tick. Weak, so an unloaded animal drops out by itself.
	 */
	private static final Set<WaterAnimal> UNDRESSED = Collections.newSetFromMap(new WeakHashMap<>());

	private FishLife() {}

	/** Dress a freshly spawned lively animal for the lake. */
	public static void onJoin(EntityJoinLevelEvent event) {
		// Minds and goals live only on the server side.
		if (event.getLevel().isClientSide()) return;
		// An animal that already has a mind keeps its goals; dressing it again would stack a
		// second set.
		if (
			!(event.getEntity() instanceof WaterAnimal fish) || !FishMind.lively(fish)
				|| !Config.fishLife() || FishMind.has(fish)
		) return;
		// Roles not readable yet: queue it and let dress() retry on a later level tick.
		if (Roles.undressed(fish))
			UNDRESSED.add(fish);
		else
			live(fish);
	}

	/** We know this species. Plan it a life. */
	private static void live(WaterAnimal fish) {
		// An animal in lava gets no mind, no goals, and is not queued, so it stays undressed.
		if (Roles.inLava(fish))
			return;
		// The mind must exist before Roles.read fills in its traits; the checks below read them.
		var mind = FishMind.of(fish);
		Roles.read(fish, mind);
		if (fish instanceof AbstractFish land) {
			boolean school = mind.schools;
			if (land instanceof AbstractSchoolingFish schooling) {
				// Leave the leader before the flock goals are stripped.
				if (schooling.isFollower())
					schooling.stopFollowing();
				// Vanilla flocking and Aquaculture schooling are both cut, so SchoolGoal, when
				// added, is the only schooling.
				remove(land, goal -> goal instanceof FollowFlockLeaderGoal || Aquaculture.isSchoolGoal(goal));
			}
			if (!school) {
				// Loners trade the plain random swim for LonerSwimGoal at a lower priority.
				remove(land, goal -> goal instanceof RandomSwimmingGoal);
				land.goalSelector.addGoal(4, new LonerSwimGoal(land));
			}
			// Existing avoid goals are cut first so the player avoidance below is the only one,
			// filtered by Calm::scares.
			remove(land, goal -> goal instanceof AvoidEntityGoal);
			land.goalSelector.addGoal(2, new AvoidEntityGoal<>(
				land,
				Player.class,
				SHY,
				SHY_WALK,
				SHY_RUN,
				Calm::scares
			));
			SwimControl.put(land);
			// Lower number wins: Startle at 0 outranks every other goal added here.
			land.goalSelector.addGoal(0, new Startle(land));
			land.goalSelector.addGoal(1, new LeapGoal(land));
			land.goalSelector.addGoal(2, new GulpGoal(land));
			land.goalSelector.addGoal(2, new FeedGoal(land));
			if (mind.bottomFeeder)
				land.goalSelector.addGoal(2, new BottomFeedGoal(land));
			if (mind.predator)
				land.goalSelector.addGoal(2, new HuntGoal(land));
			if (school)
				land.goalSelector.addGoal(3, new SchoolGoal(land));
			// Gated last, once every goal is in place.
			GoalGate.put(land);
		} else
			bigSwimmer(fish, mind);
	}

	/**
	 * A {@code lively} water animal that is no {@link AbstractFish}: it keeps its own goals, gets a
	 * hunt when it is a predator, and is gated like any fish.
	 */
	private static void bigSwimmer(WaterAnimal fish, FishMind mind) {
		// The hunt runs at top priority on these.
		if (mind.predator)
			fish.goalSelector.addGoal(0, new HuntGoal(fish));
		GoalGate.put(fish);
	}

	/**
	 * Drop a water animal's mind and any pending dressing the moment it leaves the level, whatever
	 * the reason, rather than waiting for the weak maps to let go of it.
	 */
	public static void onLeave(EntityLeaveLevelEvent event) {
		if (event.getLevel().isClientSide()) return;
		if (event.getEntity() instanceof WaterAnimal fish) {
			FishMind.forget(fish);
			UNDRESSED.remove(fish);
		}
	}

	/**
	 * Second look at the animals in this level that joined while they were still undressed: those
	 * now readable get their life, the rest keep waiting.
	 */
	private static void dress(ServerLevel level) {
		// Explicit iterator so entries can be dropped while walking the set.
		var pending = UNDRESSED.iterator();
		while (pending.hasNext()) {
			WaterAnimal fish = pending.next();
			if (fish.isRemoved())
				pending.remove();
			else if (fish.level() != level)
				continue;
			else if (Roles.undressed(fish))
				continue;
			else {
				pending.remove();
				// Skip an animal that got a mind some other way meanwhile, so its goals are not
				// added twice.
				if (!FishMind.has(fish))
					live(fish);
			}
		}
	}

	/** Cut every goal the predicate matches. */
	private static void remove(AbstractFish fish, Predicate<Goal> which) {
		// toList copies the matches first; removing straight from the stream would change the set
		// being walked.
		fish.goalSelector.getAvailableGoals().stream()
			.map(WrappedGoal::getGoal)
			.filter(which)
			.toList()
			.forEach(fish.goalSelector::removeGoal);
	}

	public static void onLevelTick(LevelTickEvent.Post event) {
		if (!(event.getLevel() instanceof ServerLevel level) || !Config.fishLife())
			return;
		long now = level.getGameTime();
		for (var player : level.players()) {
			// A swimming player startles the fish around; players are checked on staggered ticks.
			if (now % SWIMMER_EVERY == player.getId() % SWIMMER_EVERY
				&& SwimmerPanicGoal.swimming(level, player)
			)
				Startle.at(level, player.position(), SWIMMER, FRIGHT, null);
			landing(level, AnglerLink.of(player));
			Calm.tick(level, player, now, FRIGHT);
		}
		if (!UNDRESSED.isEmpty())
			dress(level);
		LakeFish.tick(level);
		// Ease every held lean one step toward its target.
		FishMind.applyTilts(level);
	}

	/** Tackle that leaves flight onto open water is a splash that startles fish nearby. */
	private static void landing(ServerLevel level, @Nullable TackleEntity tackle) {
		if (tackle == null)
			return;
		var now = tackle.state();
		// put returns last tick's state; a tackle seen for the first time has none, so it cannot
		// splash.
		var was = TACKLES.put(tackle, now);
		if (
			was == TackleState.FLIGHT && now != TackleState.FLIGHT
				&& WaterSurface.open(level, tackle.getX(), tackle.getY(), tackle.getZ())
		)
			Startle.at(level, tackle.position(), SPLASH, FRIGHT, null);
	}
}
