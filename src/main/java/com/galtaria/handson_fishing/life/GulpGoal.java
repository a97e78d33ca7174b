package com.galtaria.handson_fishing.life;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.phys.Vec3;

/**
 * The surface gulp: rise to the roof of the water, hold there nose-up taking small sips, then sink
 * back toward level and dive away.
 */
final class GulpGoal extends Goal {
	/** Roughly how often a fish comes up, at the reference pace. */
	private static final int EVERY = 1500;
	private static final int REACH = 4;
	/** Top rise speed, in blocks per tick. */
	private static final double RISE = 0.045;
	private static final int RISE_MOST = 100;

	private static final int HOLD = 70;
	private static final int HOLD_MORE = 90;
	/** Ticks between sips once at the roof. */
	private static final int SIP_EVERY = 14;
	private static final int SIP_MORE = 12;
	private static final int SIP = 6;
	private static final double SIP_UP = 0.07;
	private static final double DRIFT = 0.004;
	/** Degrees per tick of drift while holding. */
	private static final float WANDER = 1.2F;
	/** The held nose-up angle. */
	private static final float HOLD_TILT = 32.0F;
	/** Extra lean at the top of a sip. */
	private static final float SIP_NOD = 10.0F;
	/** Ticks spent levelling off just under the surface. */
	private static final int SINK = 14;
	/** Ticks of diving away before the goal ends. */
	private static final int DIVE = 22;

	private enum Phase { RISE, HOLD, SINK, DIVE, DONE }

	private final AbstractFish fish;
	private Phase phase = Phase.DONE;
	private Vec3 target = Vec3.ZERO;
	private double surface;
	private int ticks;
	private int hold;
	private int nextSip;
	private float drift;

	GulpGoal(AbstractFish fish) {
		this.fish = fish;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		var mind = FishMind.of(fish);
		long now = fish.level().getGameTime();
		// With activity times pace of 1, reducedTickDelay(1500) is 750, so a check passes about 1
		// in 750 times.
		if (
			!(fish.level() instanceof ServerLevel level) || !FishMind.free(fish) || !fish.isInWater()
				|| mind.startled(now)
				// A wanted gulp skips the wait and the dice.
				|| (
					!mind.wantGulp && (now < mind.nextGulp || fish.getRandom().nextFloat()
						// Otherwise about once per EVERY ticks, scaled by activity and attention.
						>= Activity.of(level) * Attention.pace(fish) / reducedTickDelay(EVERY))
				)
				|| !Attention.shows(fish, true)
		) return false;
		surface = Swim.surface(level, fish.position(), REACH);
		// NaN means no surface was found within REACH.
		if (Double.isNaN(surface))
			return false;
		// Rise to a spot a little ahead of the nose.
		var ahead = Swim.ahead(fish.getYRot()).scale(0.6 + fish.getRandom().nextDouble() * 0.6);
		var up = new Vec3(fish.getX() + ahead.x, rest(), fish.getZ() + ahead.z);
		// If that spot is not water, rise straight up instead.
		if (!Swim.water(level, up.add(0, fish.getBbHeight() * 0.5, 0)))
			up = new Vec3(fish.getX(), up.y, fish.getZ());
		target = up;
		return true;
	}

	/** The surface-hovering height: right at the roof, top of the body just out. */
	private double rest() {
		// E.g. surface 63.0 and height 0.4 give 62.63, putting the top of the body at 63.03.
		return surface - fish.getBbHeight() + 0.03;
	}

	@Override
	public boolean canContinueToUse() {
		return phase != Phase.DONE && FishMind.free(fish) && fish.isInWater()
			&& !FishMind.of(fish).startled(fish.level().getGameTime());
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		// Phase lengths and sip timing count real ticks, so this must run every tick.
		return true;
	}

	@Override
	public void start() {
		phase = Phase.RISE;
		ticks = 0;
	}

	@Override
	public void tick() {
		ticks++;
		switch (phase) {
			case RISE -> rise();
			case HOLD -> hold();
			// Down out of the roof, drifting back a little, sinking only while there is water below.
			case SINK -> {
				double down = Swim.water(fish.level(), fish.position().subtract(0, 0.3, 0))
					? -0.025 : 0.0;
				Swim.step(fish, Swim.ahead(fish.getYRot()).scale(-0.008).add(0, down, 0), 0);
				// Ease the lean back to level over the sink.
				FishMind.tilt(fish, -HOLD_TILT * (1f - ticks / (float) SINK));
				if (ticks >= SINK)
					next(Phase.DIVE);
			}
			// Dive away along the heading, speeding up, sinking while there is water below.
			case DIVE -> {
				double down = Swim.water(fish.level(), fish.position().subtract(0, 0.5, 0))
					? -0.05 : 0.0;
				// Speed climbs from 0.03 to 0.06 over the dive.
				double on = 0.03 + 0.03 * ticks / DIVE;
				Swim.glide(fish, Swim.ahead(fish.getYRot()).scale(on).add(0, down, 0), 5);
				if (ticks >= DIVE)
					next(Phase.DONE);
			}
			default -> {}
		}
	}

	private void rise() {
		var off = target.subtract(fish.position());
		double distance = off.length();
		if (distance < 0.08 || fish.getY() >= target.y - 0.02) {
			arrive();
			return;
		}
		// A rise that has not arrived within 100 ticks ends the goal; stop() still sets the
		// cooldown.
		if (ticks > RISE_MOST) {
			next(Phase.DONE);
			return;
		}
		// Slow down near the roof.
		double speed = Math.min(RISE, Math.max(0.015, distance * 0.12));
		Swim.glide(fish, off.scale(Math.min(speed, distance) / distance), 6);
	}

	/** Hit the roof and start the hold. */
	private void arrive() {
		var level = (ServerLevel)fish.level();
		if (Budget.surface(level))
			Cues.gulp(level, Swim.mouth(fish), surface, Swim.size(fish));
		FishMind.of(fish).lastGulp = level.getGameTime();
		// Hold lasts 70 to 159 ticks.
		hold = HOLD + fish.getRandom().nextInt(HOLD_MORE);
		nextSip = SIP_EVERY + fish.getRandom().nextInt(SIP_MORE);
		drift = fish.getRandom().nextBoolean() ? WANDER : -WANDER;
		next(Phase.HOLD);
	}

	private void hold() {
		var level = (ServerLevel)fish.level();
		// Sip: every so often bob up a little and nod, with a cue halfway through.
		int sip = ticks - (nextSip - SIP);
		double lift = 0;
		float nod = 0;
		if (sip >= 0 && sip < SIP) {
			float wave = Mth.sin(sip / (float)SIP * (float)Math.PI);
			lift = SIP_UP * wave;
			nod = SIP_NOD * wave;
			if (sip == SIP / 2 && Budget.surface(level))
				Cues.sip(level, Swim.mouth(fish), surface, Swim.size(fish));
		} else if (sip >= SIP)
			nextSip = ticks + SIP_EVERY + fish.getRandom().nextInt(SIP_MORE);
		// About a 1 in 40 chance each tick to swap the drift direction.
		if (fish.getRandom().nextInt(40) == 0)
			drift = -drift;
		float yaw = fish.getYRot() + drift;
		var on = Swim.ahead(yaw).scale(DRIFT);
		// Do not drift the fish out of the water.
		var next = fish.position().add(on).add(0, fish.getBbHeight() * 0.5, 0);
		if (!Swim.water(level, next)) {
			on = Vec3.ZERO;
			drift = -drift;
		}
		double y = rest() + lift - fish.getY();
		// Vertical correction is capped at 0.05 a tick, so the fish eases onto its rest height.
		Swim.step(fish, on.add(0, Mth.clamp(y, -0.05, 0.05), 0), 0);
		Swim.face(fish, yaw, WANDER);
		// Hold nose-up, leaning a little further on each sip.
		FishMind.tilt(fish, -(HOLD_TILT + nod));
		if (ticks >= hold)
			next(Phase.SINK);
	}

	private void next(Phase phase) {
		this.phase = phase;
		ticks = 0;
	}

	@Override
	public void stop() {
		var mind = FishMind.of(fish);
		mind.wantGulp = false;
		// Runs whether the gulp finished or was cut off: the wish is spent, and the next gulp
		// waits 600 to 1199 ticks.
		mind.nextGulp = fish.level().getGameTime() + 600L + fish.getRandom().nextInt(600);
		// Level off, whatever we were.
		phase = Phase.DONE;
		// Wanting 0 lets applyTilts ease the fish level and then release it.
		FishMind.tilt(fish, 0f);
	}
}
