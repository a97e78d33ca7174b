package com.galtaria.handson_fishing.rod;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The rig's ten stats. Rated stats start at {@value #NEUTRAL} and the rod's parts push them up
 * or down; the others start at zero.
 */
public enum Stat {
	/** How heavy a fish the rig holds. */
	STRENGTH(false),
	/** The pull of a running fish. Only counts with a reel. */
	DRAG(true),
	/** How fast line comes in. Only counts with a reel, like {@link #DRAG}. */
	RETRIEVE(true),
	/** How far the cast goes. */
	CAST(true),
	/** How soon a bite shows. */
	SENSITIVITY(true),
	/** How little the fish are spooked. */
	STEALTH(true),
	/** How tiring the fight is, and how steady the grip. */
	COMFORT(true),
	/** How readily fish bite. */
	BITE(true),

	/** Luck of the catch. */
	LUCK(false),
	/** Pushes the weight roll toward bigger fish. */
	TROPHY(false);

	/** The starting value of a rated stat. */
	public static final int NEUTRAL = 3;

	/** The ceiling of every stat but the bonus ones. */
	public static final int MAX = 6;

	private final boolean rated;

	/**
	 * Constant order is the iteration order of values() and of every EnumMap over Stat, so
	 * reordering changes the order stats are summed and listed.
	 */
	Stat(boolean rated) {
		this.rated = rated;
	}

	/** Whether it starts at {@link #NEUTRAL} rather than at zero. */
	public boolean rated() {
		return rated;
	}

	/** Whether it only counts on a rig with a reel. */
	public boolean reelOnly() {
		// Without a reel, TackleStats resets these two to NEUTRAL after clamping.
		return this == DRAG || this == RETRIEVE;
	}

	/** Whether it is one of the bonus stats. */
	public boolean bonus() {
		// These two are capped at TackleStats.MAX_BONUS instead of MAX.
		return this == LUCK || this == TROPHY;
	}

	/** {@code stat.handson_fishing.<name>} — the translation key. */
	public String key() {
		// Locale.ROOT keeps the lowercase stable in locales with other casing rules for I, so
		// SENSITIVITY always becomes stat.handson_fishing.sensitivity.
		return "stat.handson_fishing." + name().toLowerCase(Locale.ROOT);
	}

	/** The stat's translated name. */
	public MutableComponent title() {
		return Component.translatable(key());
	}
}
