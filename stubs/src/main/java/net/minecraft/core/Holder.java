// Stand-in for net.minecraft.core.Holder: a value, with its registry key when it is registered.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() {
        return true;
    }

    default boolean is(Identifier id) {
        return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    default boolean is(Holder<T> other) {
        return other == this || other.value() == value();
    }

    // Tags live in the registry the tag belongs to.
    default boolean is(TagKey<T> tag) {
        // Tests the value against the registry's tag, so a direct holder whose value is a tag
        // member counts too; the game's direct holders are in no tag.
        return BuiltInRegistries.lookup(tag.registry()).map(r -> r.tagMembers(tag).contains(value())).orElse(false);
    }

    default Stream<TagKey<T>> tags() {
        return unwrapKey().flatMap(k -> BuiltInRegistries.lookup(ResourceKey.<T>createRegistryKey(k.registry())))
            .map(r -> r.tagsOf(value())).orElse(Stream.empty());
    }

    // NeoForge's extension: this entry's value in a data map, or null.
    default <A> A getData(net.neoforged.neoforge.registries.datamaps.DataMapType<T, A> type) {
        return unwrapKey().map(type::get).orElse(null);
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
