// Stand-in for net.minecraft.core.RegistryAccess: hands out registries by registry key.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    // The one set of registries of this stand-in: the built-in ones plus the data ones, which
    // start empty until the server's data loading fills them.
    RegistryAccess BUILT_IN = new RegistryAccess() {
    };

    default <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<E>> key) {
        // Never empty: an unknown key makes a new, empty registry here.
        return Optional.of(BuiltInRegistries.byKey(key));
    }

    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<E>> key) {
        return lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
