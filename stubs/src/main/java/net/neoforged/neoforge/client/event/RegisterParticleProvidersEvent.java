// Stand-in for net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent: particle providers by type, into the
// map the client passes in.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    private final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> spriteSets;

    public RegisterParticleProvidersEvent(Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> spriteSets) {
        this.spriteSets = spriteSets;
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                              ParticleEngine.SpriteParticleRegistration<T> registration) {
        spriteSets.put(type, registration);
    }
}
