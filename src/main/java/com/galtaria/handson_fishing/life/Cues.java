package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.registry.FishingParticles;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Everything that makes water look and sound alive, in one place.
 *
 * <p>Particles go to every player in the level within {@link #SEEN} blocks; nothing that decides behaviour reads
 * this class.
 */
final class Cues {
    /** Players farther than this get no particles. */
    private static final double SEEN = 64;
    /** Beyond this distance particles are sent with the long-distance flag. */
    private static final double VANILLA = 32;

    private Cues() {}

    /**
     * Sent one player at a time so each player gets its own long-distance flag, based on their own
     * distance.
     */
    private static <T extends ParticleOptions> void send(ServerLevel level, T type, double x,
            double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : level.players()) {
            double distance = player.distanceToSqr(x, y, z);
            // Squared against 64², or 4096, so no square root is needed.
            if (distance >= SEEN * SEEN) continue;
            // The long-distance flag is set only past 32 blocks (1024 squared). Nearer players get
            // the ordinary send.
            level.sendParticles(player, type, distance > VANILLA * VANILLA, false, x, y, z, count, dx, dy, dz, speed);
        }
    }

    /** One expanding ring at the water line, scaled by how big the body displacing it was. */
    static void ring(ServerLevel level, double x, double surface, double z, double size) {
        // A count of 0 makes the offsets a motion vector scaled by speed. With speed 1.0 the ring
        // particle gets size, unchanged, as its x motion.
        send(level, FishingParticles.RING.get(), x, surface, z, 0, size, 0, 0, 1.0);
    }

    /** Mouth to the water: the ring, a puff of foam, and a few bubbles. */
    static void gulp(ServerLevel level, Vec3 mouth, double surface, float size) {
        RandomSource random = level.getRandom();
        // A size 1 fish gives a ring of 0.5 to 0.6.
        ring(level, mouth.x, surface, mouth.z, 0.35 + 0.15 * size + random.nextDouble() * 0.1);
        send(level, ParticleTypes.BUBBLE_POP, mouth.x, surface + 0.02, mouth.z, 2 + random.nextInt(2), 0.08, 0, 0.08, 0);
        send(level, ParticleTypes.BUBBLE, mouth.x, surface - 0.2, mouth.z, 3, 0.08, 0.05, 0.08, 0.02);
        // Size is capped at 2 for pitch, so bigger fish sound lower only down to 1.0. A size 2
        // fish gets a pitch of 1.0 to 1.2.
        float pitch = 1.5f - 0.25f * Math.min(size, 2) + random.nextFloat() * 0.2f;
        // With no player passed, the sound goes to every listener in range.
        level.playSound(null, mouth.x, surface, mouth.z, SoundEvents.BUBBLE_COLUMN_BUBBLE_POP, SoundSource.NEUTRAL, 0.55f, pitch);
    }

    /** A sip: a smaller, quieter version of the gulp. */
    static void sip(ServerLevel level, Vec3 mouth, double surface, float size) {
        RandomSource random = level.getRandom();
        ring(level, mouth.x, surface, mouth.z, 0.22 + 0.1 * size + random.nextDouble() * 0.06);
        send(level, ParticleTypes.BUBBLE_POP, mouth.x, surface + 0.02, mouth.z, 1 + random.nextInt(2), 0.05, 0, 0.05, 0);
        float pitch = 1.6f - 0.25f * Math.min(size, 2) + random.nextFloat() * 0.25f;
        level.playSound(null, mouth.x, surface, mouth.z, SoundEvents.BUBBLE_COLUMN_BUBBLE_POP, SoundSource.NEUTRAL, 0.3f, pitch);
    }

    /** A nibble at something on the surface: a small ring, a little splash and a quiet pop. */
    static void nip(ServerLevel level, Vec3 at, double surface, float size) {
        RandomSource random = level.getRandom();
        ring(level, at.x, surface, at.z, 0.25 + 0.12 * size + random.nextDouble() * 0.08);
        send(level, ParticleTypes.SPLASH, at.x, surface + 0.05, at.z, 2 + random.nextInt(2), 0.06, 0, 0.06, 0.05);
        float pitch = 1.7f - 0.3f * Math.min(size, 2) + random.nextFloat() * 0.2f;
        level.playSound(null, at.x, surface, at.z, SoundEvents.BUBBLE_COLUMN_BUBBLE_POP, SoundSource.NEUTRAL, 0.35f, pitch);
    }

    /** Pecking at the bottom: bits of the bed block, if it renders, and a couple of rising bubbles. */
    static void peck(ServerLevel level, Vec3 mouth, double floor, BlockState bed) {
        // A bed block that does not render would give nothing visible, so no block bits are sent
        // for it.
        if (bed.getRenderShape() != RenderShape.INVISIBLE) {
            send(level, new BlockParticleOption(ParticleTypes.BLOCK, bed), mouth.x, floor + 0.08, mouth.z,
                    6, 0.15, 0.04, 0.15, 0.05);
        }
        RandomSource random = level.getRandom();
        for (int i = 0; i < 2; i++) {
            // Count 0 again: the dy slot becomes the bubble's upward speed, 0.05 to 0.1.
            send(level, ParticleTypes.BUBBLE_COLUMN_UP, mouth.x + (random.nextDouble() - 0.5) * 0.15,
                    mouth.y + 0.1, mouth.z + (random.nextDouble() - 0.5) * 0.15, 0, 0, 0.05 + random.nextDouble() * 0.05, 0, 1.0);
        }
    }

    /** Bubbles breaking the surface: a handful of small pops, sometimes a ring, quiet but not silent. */
    static void bubblesUp(ServerLevel level, double x, double surface, double z) {
        RandomSource random = level.getRandom();
        send(level, ParticleTypes.BUBBLE_POP, x, surface + 0.02, z, 2 + random.nextInt(2), 0.15, 0, 0.15, 0);
        // A ring appears on about half the calls, and each one draws from the surface ration only
        // if the caller checked it.
        if (random.nextBoolean()) ring(level, x, surface, z, 0.25 + random.nextDouble() * 0.1);
        level.playSound(null, x, surface, z, SoundEvents.BUBBLE_COLUMN_BUBBLE_POP, SoundSource.NEUTRAL,
                0.2f, 1.6f + random.nextFloat() * 0.3f);
    }

    /** Clearing the surface: a ring, spray scaled by size, and a splash sound. */
    static void leapOut(ServerLevel level, Vec3 at, double surface, float size) {
        ring(level, at.x, surface, at.z, 0.55 + 0.25 * size);
        // The spray count grows with size and the cast truncates it: size 1 gives 10 particles,
        // size 1.5 gives 12.
        send(level, ParticleTypes.SPLASH, at.x, surface + 0.05, at.z, 6 + (int) (4 * size), 0.15 * size, 0, 0.15 * size, 0.1);
        // As in gulp, pitch stops dropping at size 2, where it reaches 1.0.
        level.playSound(null, at.x, surface, at.z, SoundEvents.FISH_SWIM, SoundSource.NEUTRAL, 0.7f, 1.3f - 0.15f * Math.min(size, 2));
    }

    /** Falling back in: one ring and nothing else. */
    static void leapIn(ServerLevel level, Vec3 at, double surface, float size) {
        ring(level, at.x, surface, at.z, 0.7 + 0.35 * size);
    }

    /** A strike at the surface: a big ring and a proper splash. */
    static void strike(ServerLevel level, Vec3 at, double surface, float size) {
        ring(level, at.x, surface, at.z, 0.8 + 0.3 * size);
        send(level, ParticleTypes.SPLASH, at.x, surface + 0.05, at.z, 8, 0.3, 0, 0.3, 0.1);
        level.playSound(null, at.x, surface, at.z, SoundEvents.FISH_SWIM, SoundSource.NEUTRAL, 0.9f, 0.8f);
    }
}
