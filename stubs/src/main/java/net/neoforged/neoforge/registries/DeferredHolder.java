// Stand-in for NeoForge's DeferredHolder: a holder of a registry entry by key that resolves once the entry is registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    private boolean bind() {
        if (holder == null) {
            ResourceKey<Registry<R>> registryKey = ResourceKey.createRegistryKey(key.registry());
            holder = BuiltInRegistries.lookup(registryKey).flatMap(registry -> registry.get(key)).orElse(null);
        }
        return holder != null;
    }

    @Override
    public R value() {
        if (!bind()) {
            // Throws IllegalStateException for an unbound entry, where NeoForge's DeferredHolder
            // throws NullPointerException.
            throw new IllegalStateException("Registry entry not present yet: " + key.identifier());
        }
        return holder.value();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value();
    }

    @Override
    public boolean isBound() {
        return bind();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Holder<?> h && h.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
