package com.galtaria.handson_fishing.client;

import com.galtaria.handson_fishing.tackle.WaterSurface;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Quaternionf;

/**
 * A ring spreading across the water.
 *
 * <p>The ring lies flat on the surface and steps through a sprite sheet of frames with
 * growing radii. Its size is shrunk until it fits on open, level water, and frames whose
 * radius lies inside the given hole are skipped.
 */
public final class RingParticle extends SingleQuadParticle {
	private static final double LIFT = 0.015D; // up off the surface, against it flickering
	private static final float ALPHA = 0.9F; // the starting alpha
	private static final float FADE = 0.25F; // the last part of the lifetime, over which it fades out

	// The ring's radius in each frame, in sixteenths of its size, smallest first.
	private static final float[] RADII = {2.2F, 3.0F, 3.8F, 4.6F, 5.4F, 6.1F, 6.8F, 7.5F};

	// Rings smaller than this across are not drawn.
	private static final float LEAST = 0.15F;
	// How much the size shrinks with each try while fitting the ring onto open water.
	private static final float SHRINK = 0.8F;
	// How far the surface under the ring's edge may differ from the height at its centre.
	private static final double LEVEL = 0.06D;

	private final SpriteSet sprites;
	private final float half;
	private final int first;

	private RingParticle(final ClientLevel level, final double x, final double y, final double z,
			final float size, final float hole, final SpriteSet sprites) {
		// Drawn LIFT above the surface, though the fit test below uses the y as given.
		super(level, x, y + LIFT, z, sprites.first());
		this.sprites = sprites;

		// Shrinks by 0.8 per try (1.0, 0.8, 0.64, …) until the edge lies on open, level water, or
		// the size drops under LEAST.
		final float fitted = fit(level, x, y, z, size);
		half = fitted * 0.5F;
		quadSize = half;
		// Skip the frames whose ring still lies inside the hole.
		int start = 0;
		// For example, size 1.0 with hole 0.3: the radii in blocks run 0.1375, 0.1875, 0.2375,
		// 0.2875, 0.3375, so the start is 4. The last frame is never skipped.
		while (start < RADII.length - 1 && RADII[start] / 16F * fitted < hole) {
			start++;
		}
		first = start;

		xd = 0D;
		yd = 0D;
		zd = 0D;
		gravity = 0F;
		hasPhysics = false;
		// Bigger rings live longer; skipped frames shorten the life in proportion.
		lifetime = (int) ((14F + 12F * Math.min(fitted, 1.5F)) * (RADII.length - first) / RADII.length
				+ 4F + random.nextInt(3));
		setSize(fitted, 0.1F);
		frame();
		// Removed if it shrank too small or even the last frame lies inside the hole. Provider
		// then hands back null.
		if (half * 2F < LEAST || RADII[first] / 16F * fitted < hole) {
			remove();
		}
	}

	private static float fit(final ClientLevel level, double x, final double y, double z, float size) {
		// A ring that never fits leaves here below LEAST, and the constructor then removes it.
		while (size >= LEAST && !fits(level, x, y, z, size * 0.5F)) {
			size *= SHRINK;
		}
		return size;
	}

	private static boolean fits(final ClientLevel level, final double x, final double y, final double z,
			final float half) {
		for (int i = 0; i < 8; i++) {
			final float theta = Mth.TWO_PI * i / 8F;
			final double px = x + Mth.cos(theta) * half;
			final double pz = z + Mth.sin(theta) * half;

			// Eight points round the edge are probed just above the centre's height.
			final double there = WaterSurface.at(level, px, y + 0.05D, pz);
			if (Double.isNaN(there) || Math.abs(there - y) > LEVEL
					|| !WaterSurface.open(level, px, y + 0.05D, pz)) {
				return false;
			}
		}
		return true;
	}

	private void frame() {
		final int frames = RADII.length - first;
		// Spreads the remaining frames evenly over the lifetime. The max guards division by a zero
		// lifetime.
		final int frame = Math.min(frames - 1, age * frames / Math.max(1, lifetime));
		setSprite(sprites.get(first + frame, RADII.length - 1));
	}

	@Override
	public void tick() {
		xo = x;
		yo = y;
		zo = z;
		// Counts the tick before comparing, so the particle lives lifetime + 1 ticks.
		if (age++ >= lifetime) {
			remove();
			return;
		}
		frame();
	}

	@Override
	protected Layer getLayer() {
		return Layer.TRANSLUCENT;
	}

	@Override
	public float getQuadSize(final float partialTicks) {
		return half;
	}

	/**
	 * Lie and fade.
	 *
	 * <p>The ring fades out over the end of its life and is drawn twice, lying flat, once
	 * facing up and once facing down, so it shows from either side.
	 */
	@Override
	public void extract(final QuadParticleRenderState particleTypeRenderState, final Camera camera,
			final float partialTicks) {
		final float progress = Mth.clamp((age + partialTicks) / lifetime, 0F, 1F);
		// Alpha holds at 0.9 until 75% of the life has passed, then falls linearly to 0.
		alpha = ALPHA * Mth.clamp((1F - progress) / FADE, 0F, 1F);
		// A quarter turn about X lays the quad flat.
		extractRotatedQuad(particleTypeRenderState, camera, new Quaternionf().rotationX(-Mth.HALF_PI), partialTicks);
		extractRotatedQuad(particleTypeRenderState, camera, new Quaternionf().rotationX(Mth.HALF_PI), partialTicks);

	}

	public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
		// The first speed argument carries the ring's size, the second the hole it leaves open.
		@Override
		public Particle createParticle(final SimpleParticleType type, final ClientLevel level, final double x,
				final double y, final double z, double size, double hole, final double unused,
				final RandomSource random) {
			final RingParticle particle = new RingParticle(level, x, y, z,
					size > 0 ? (float) size : 0.6F, (float) Math.max(0, hole), sprites);
			// A ring removed while being built is not handed back at all.
			return particle.isAlive() ? particle : null;
		}
	}
}
