/*
 * Declares one simple particle type, "ring", in a deferred register. The register reaches the game
 * only when register is called with the mod event bus.
 */
package com.galtaria.handson_fishing.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FishingParticles {
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "handson_fishing");

    /**
     * The false argument is the particle type's override-limiter flag, left off here.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RING =
            PARTICLES.register("ring", () -> new SimpleParticleType(false));

    private FishingParticles() {
    }

    public static void register(final IEventBus modBus) {
        PARTICLES.register(modBus);
    }
}
