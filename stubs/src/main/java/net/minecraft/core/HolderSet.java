// Stand-in for net.minecraft.core.HolderSet: a list of holders, either given directly or a registry tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    Holder<T> get(int index);

    default Optional<TagKey<T>> unwrapKey() {
        return Optional.empty();
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return stream().iterator();
    }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public Stream<Holder<T>> stream() {
            return contents.stream();
        }

        @Override
        public int size() {
            return contents.size();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            // Matches by value identity, so a direct holder and a registry reference to one value
            // both count as contained here.
            return contents.stream().anyMatch(h -> h.value() == holder.value());
        }

        @Override
        public Holder<T> get(int index) {
            return contents.get(index);
        }
    }

    // Reads the registry's tag each time, so it follows tag reloads.
    final class Named<T> implements HolderSet<T> {
        private final Registry<T> registry;
        private final TagKey<T> key;

        Named(Registry<T> registry, TagKey<T> key) {
            this.registry = registry;
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public Stream<Holder<T>> stream() {
            // An unbound tag reads as empty here, where the game's named set throws until the tag
            // is bound.
            return registry.tagMembers(key).stream().map(registry::wrapAsHolder);
        }

        @Override
        public int size() {
            return registry.tagMembers(key).size();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return registry.tagMembers(key).contains(holder.value());
        }

        @Override
        public Holder<T> get(int index) {
            return stream().skip(index).findFirst().orElseThrow(() -> new IndexOutOfBoundsException(index));
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")";
        }
    }
}
