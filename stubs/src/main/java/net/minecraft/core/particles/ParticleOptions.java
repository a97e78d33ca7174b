// Stand-in for net.minecraft.core.particles.ParticleOptions: a particle to spawn, with its type.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
