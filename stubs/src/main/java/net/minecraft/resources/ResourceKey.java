// Stand-in for net.minecraft.resources.ResourceKey: a registry id plus an entry id, one instance per pair.
package net.minecraft.resources;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    /**
     * Every key made stays in this table for good; Minecraft's own table holds its keys only
     * weakly, so unused ones can be dropped.
     */
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier identifier) {
        return create(registryKey.identifier, identifier);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier identifier) {
        return create(Registry.ROOT_REGISTRY_NAME, identifier);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(Identifier registryName, Identifier identifier) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registryName + " / " + identifier,
            k -> new ResourceKey<>(registryName, identifier));
    }

    public Identifier identifier() {
        return identifier;
    }

    public Identifier registry() {
        return registryName;
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return registryName.equals(registryKey.identifier());
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<ResourceKey<E>> cast(ResourceKey<? extends Registry<E>> registryKey) {
        return isFor(registryKey) ? Optional.of((ResourceKey<E>) this) : Optional.empty();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }
}
