// Stand-in for net.minecraft.client.particle.ParticleEngine: makes particles through the providers mods registered
// (sprite sets read from each particle's description) and ticks the live ones.
package net.minecraft.client.particle;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public final class ParticleEngine {
    private static final Identifier ATLAS = Identifier.withDefaultNamespace("particles");

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public ParticleEngine(Map<ParticleType<?>, SpriteParticleRegistration<?>> registrations, ResourceManager resources) {
        registrations.forEach((type, registration) -> providers.put(type, registration.create(sprites(type, resources))));
    }

    // The frames listed in assets/<ns>/particles/<path>.json, in order.
    private static SpriteSet sprites(ParticleType<?> type, ResourceManager resources) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        List<TextureAtlasSprite> frames = new ArrayList<>();
        Resource description = resources.getResource(id.withPath(path -> "particles/" + path + ".json")).orElse(null);
        if (description != null) {
            try (Reader reader = description.openAsReader()) {
                JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")
                        .forEach(texture -> frames.add(new TextureAtlasSprite(ATLAS, Identifier.parse(texture.getAsString()))));
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        }
        return new SpriteSet() {
            @Override
            public TextureAtlasSprite get(int age, int lifetime) {
                return frames.get(age * (frames.size() - 1) / Math.max(1, lifetime));
            }

            @Override
            public TextureAtlasSprite first() {
                return frames.get(0);
            }
        };
    }

    // A particle of a type without a provider is not made.
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z,
                                                               double dx, double dy, double dz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, level, x, y, z, dx, dy, dz, level.getRandom());
        if (particle != null) {
            // The particle joins the ticked list at once and with no cap on how many are kept,
            // unlike the game, which queues new particles until its next tick and limits their
            // number.
            particles.add(particle);
        }
        return particle;
    }

    public void tick() {
        particles.forEach(Particle::tick);
        particles.removeIf(particle -> !particle.isAlive());
    }

    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }

    public void clear() {
        particles.clear();
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
