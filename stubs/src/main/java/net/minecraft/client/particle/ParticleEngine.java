// Stand-in for net.minecraft.client.particle.ParticleEngine: only its sprite-set provider factory.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public final class ParticleEngine {
    private ParticleEngine() {
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
