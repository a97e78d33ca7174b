package com.galtaria.handson_fishing.angler;

import java.util.HashMap;
import java.util.Map;

/**
 * Size scales of fish by entity id: a mark holds for a few game ticks after it is made, a hold for
 * a span of real time.
 */
public final class FishSizes {
	private static final Map<Integer, Size> SIZES = new HashMap<>();
	private static final Map<Integer, Held> HELD = new HashMap<>();

	private record Held(float scale, long untilNanos) {}

	private record Size(float scale, long at) {}

	private FishSizes() {}

	public static void mark(int fishId, float scale, long gameTime) {
		// Negative ids are ignored.
		if (fishId >= 0) SIZES.put(fishId, new Size(scale, gameTime));
	}

	/** Holds a size for a fish for the given number of ticks, measured in real time. */
	public static void hold(int fishId, float scale, int ticks) {
		// 50 ms per tick, so 40 ticks hold for 2 s of real time, paused game time included. The
		// long literal keeps the product from overflowing int.
		HELD.put(fishId, new Held(scale, System.nanoTime() + ticks * 50_000_000L));
	}

	/** The size scale of a fish: a mark at most 5 ticks old, else a live hold, else 1. */
	public static float of(int fishId, long gameTime) {
		Size size = SIZES.get(fishId);

		// A mark holds for up to 5 ticks; a stale one is removed when it is read.
		if (size != null && gameTime - size.at() <= 5L) return size.scale();
		if (size != null) SIZES.remove(fishId);

		Held held = HELD.get(fishId);

		if (held == null) return 1f;
		// An expired hold is removed when it is read.
		if (System.nanoTime() > held.untilNanos()) {
			HELD.remove(fishId);
			return 1f;
		}

		return held.scale();
	}

	/** Drops marks older than 5 ticks or made at a later game time, and expired holds. */
	public static void prune(long gameTime) {
		// A mark made later than gameTime is also dropped, which covers game time going back.
		SIZES.values().removeIf(size -> gameTime - size.at() > 5L || size.at() > gameTime);
		long now = System.nanoTime();
		HELD.values().removeIf(held -> now > held.untilNanos());
	}

	/** Forgets every mark and hold. */
	public static void clear() {
		SIZES.clear();
		HELD.clear();
	}
}
