package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.tackle.LiveFish;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The attached metadata — one per living fish, created the first time a fish is found eligible for
 * life. Everything one fish believes (or feels) about the world lives here.
 */
public final class FishMind {
	/** Animals that get a mind and the fish-life goals. */
	public static final TagKey<EntityType<?>> LIVELY = TagKey.create(Registries.ENTITY_TYPE, HandsOnFishing.id("lively"));
	public static final TagKey<EntityType<?>> SCHOOLS = TagKey.create(Registries.ENTITY_TYPE, HandsOnFishing.id("schools"));
	public static final TagKey<EntityType<?>> PREDATORS = TagKey.create(Registries.ENTITY_TYPE, HandsOnFishing.id("predators"));
	public static final TagKey<EntityType<?>> BOTTOM_FEEDERS = TagKey.create(Registries.ENTITY_TYPE, HandsOnFishing.id("bottom_feeders"));

	/**
	 * Weak keys: a mind goes once nothing else holds its animal.
	 */
	private static final Map<WaterAnimal, FishMind> MINDS = new WeakHashMap<>();
	/**
	 * Fish currently held at a lean or easing back from one, so the wind-down keeps ticking after
	 * the goal that asked for the lean has stopped. Weak, so leavers clean themselves.
	 */
	private static final Set<WaterAnimal> TILTED = Collections.newSetFromMap(new WeakHashMap<>());
	/** Largest lean either way, in degrees. */
	private static final float TILT_MOST = 55.0F;
	/** Most the lean moves in one tick, in degrees. */
	private static final float TILT_RATE = 6.0F;

	// Fields are package-visible: the other fish-life classes read and write them directly.

	/** The school this fish swims with, if any. */
	@Nullable
	School school;
	long nextJoin;
	Object kind;
	float size;
	boolean schools;
	boolean predator;
	boolean bottomFeeder;
	/** Each goal clears its own wish once it has been heard, so these are not finals. */
	boolean wantGulp, wantFeed, wantLeap, wantHunt;
	@Nullable Vec3 leapFrom;
	/** How closely this fish is attended to; see {@link Attention}. */
	Attention.Tier tier = Attention.Tier.NEAR;
	long nextLook;
	int lower;
	boolean sighted;
	/** Until this game time the fish is startled. */
	long startledUntil;
	Vec3 startledFrom = Vec3.ZERO;
	float startleTurn;
	long nextGulp;
	long nextFeed;
	long nextLeap;
	long nextHunt;
	long lastGulp;
	long lastFeed;
	long lastLeap;
	long lastHunt;
	long lastStartle;
	long lastFed;
	private float tiltWanted;
	private float tilt;

	private FishMind() {}

	public static FishMind of(WaterAnimal fish) {
		// Creates the mind on first ask; use has() or kind(fish) to look without creating one.
		return MINDS.computeIfAbsent(fish, $ -> new FishMind());
	}

	/** A fish leaving the level takes its wishes, its school share, and any lean they were easing with it. */
	static void forget(WaterAnimal fish) {
		var mind = MINDS.remove(fish);
		TILTED.remove(fish);
		// Only an AbstractFish can hold a school share, so only those leave their school.
		if (mind != null && mind.school != null && fish instanceof AbstractFish member)
			mind.school.leave(member);
	}

	// Tilts ride the same mind lifecycle as everything else about the fish: a leaver takes its lean
	// with it, and the gathered set keeps the wind-down ticking while the goals that asked for the
	// lean have stopped asking.

	/** Set the lean a fish eases toward, in degrees, clamped to {@link #TILT_MOST} either way. */
	static void tilt(WaterAnimal fish, float degrees) {
		// Clamped, e.g. 80 becomes 55 and -70 becomes -55.
		of(fish).tiltWanted = Math.max(-TILT_MOST, Math.min(TILT_MOST, degrees));
		// Joining the set is what makes applyTilts move this fish at all.
		TILTED.add(fish);
	}

	/**
	 * Turn every held lean one step toward its wanted angle, and drop the ones that are back level
	 * with nothing wanted.
	 */
	static void applyTilts(Level level) {
		var gathered = TILTED.iterator();
		while (gathered.hasNext()) {
			var fish = gathered.next();
			var mind = MINDS.get(fish);
			// A fish whose mind was forgotten or that was removed is dropped without touching its
			// angle.
			if (mind == null || fish.isRemoved()) {
				gathered.remove();
				continue;
			}
			if (fish.level() != level)
				continue; // another level's fish; its own pass handles it
			// At most 6 degrees per tick, e.g. from 0 toward -32: -6, -12, -18, -24, -30, -32.
			float step = Math.max(-TILT_RATE, Math.min(TILT_RATE, mind.tiltWanted - mind.tilt));
			mind.tilt += step;
			fish.setXRot(mind.tilt);
			// A reached non-zero lean stays in the set and is held; only a return to level with
			// nothing wanted lets it go.
			if (mind.tiltWanted == 0f && Math.abs(mind.tilt) < 0.01f) {
				mind.tilt = 0f;
				fish.setXRot(0f);
				gathered.remove();
			}
		}
	}

	public static boolean has(WaterAnimal fish) {
		return MINDS.containsKey(fish);
	}

	/** Whether this fish's type is tagged lively. */
	public static boolean lively(WaterAnimal fish) {
		return fish.getType().builtInRegistryHolder().is(LIVELY);
	}

	/** The fish's kind, without summoning a mind for a fish that has none. */
	@Nullable
	static Object kind(WaterAnimal fish) {
		FishMind mind = MINDS.get(fish);
		return mind == null ? null : mind.kind;
	}

	public Object kind() {
		return kind;
	}

	public boolean schools() {
		return schools;
	}

	public boolean predator() {
		return predator;
	}

	public boolean bottomFeeder() {
		return bottomFeeder;
	}

	/** The fish is alive, has its AI, and is neither held nor summoned. */
	public static boolean free(WaterAnimal fish) {
		return fish.isAlive() && !fish.isNoAi() && !LiveFish.held(fish) && !LiveFish.summoned(fish);
	}

	/**
	 * Strict: on the startledUntil tick itself the fish is already calm.
	 */
	boolean startled(long now) {
		return startledUntil > now;
	}

	@Nullable public School school() {
		return school;
	}

	public long lastGulp() {
		return lastGulp;
	}

	public long lastFeed() {
		return lastFeed;
	}

	public long lastLeap() {
		return lastLeap;
	}

	public long lastHunt() {
		return lastHunt;
	}

	public long lastFed() {
		return lastFed;
	}

	public long lastStartle() {
		return lastStartle;
	}

	public void wantGulp() {
		wantGulp = true;
	}

	public void wantFeed() {
		wantFeed = true;
	}

	public void wantLeap() {
		wantLeap = true;
	}

	public void wantHunt() {
		wantHunt = true;
	}
}
