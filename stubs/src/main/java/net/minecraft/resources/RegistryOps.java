// Stand-in for net.minecraft.resources.RegistryOps: serialization ops that also carry the registries.
package net.minecraft.resources;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;

public final class RegistryOps<T> extends DelegatingOps<T> {
    private final RegistryAccess registries;

    private RegistryOps(DynamicOps<T> delegate, RegistryAccess registries) {
        super(delegate);
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
        return new RegistryOps<>(delegate, registries);
    }

    /**
     * The registry itself is returned here; the game's getter gives a HolderGetter taken from its
     * lookup provider.
     */
    public <E> Optional<Registry<E>> getter(ResourceKey<? extends Registry<E>> key) {
        return registries.lookup(key);
    }
}
