// Stand-in for NeoForge's DataMapType: a kind of data attached to a registry's entries, filled by data loading.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

public final class DataMapType<R, T> {
    private final Identifier id;
    private final ResourceKey<Registry<R>> registry;
    private final Codec<T> codec;
    /**
     * Values are stored in the type here; in NeoForge the registry holds them and is read instead.
     */
    private final Map<ResourceKey<R>, T> values = new ConcurrentHashMap<>();

    private DataMapType(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        this.id = id;
        this.registry = registry;
        this.codec = codec;
    }

    public static <T, R> DataMapType<R, T> create(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new DataMapType<>(id, registry, codec);
    }

    public Identifier id() {
        return id;
    }

    public ResourceKey<Registry<R>> registryKey() {
        return registry;
    }

    public Codec<T> codec() {
        return codec;
    }

    @Nullable
    public T get(ResourceKey<R> entry) {
        return values.get(entry);
    }

    public void put(ResourceKey<R> entry, T value) {
        values.put(entry, value);
    }
}
