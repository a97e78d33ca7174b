// Stand-in for DataFixerUpper's MapCodec: encodes a value as named fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Decoding here reads a plain java.util.Map, and encoding fills and returns one wrapped in a
     * DataResult. DataFixerUpper's MapCodec instead decodes from a MapLike and encodes into a
     * RecordBuilder.
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    // Adds the value's fields to the map and returns it.
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix);

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return self.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map));
            }
        };
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).map(to);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(B input, DynamicOps<T> ops, Map<String, T> prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec, Optional<A> fallback) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return fallback.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "No key " + name));
                }
                return codec.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (fallback.isPresent() && fallback.get().equals(input)) {
                    return DataResult.success(prefix);
                }
                return codec.encodeStart(ops, input).map(value -> {
                    prefix.put(name, value);
                    return prefix;
                });
            }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
                return input.isEmpty() ? DataResult.success(prefix) : field(name, codec, Optional.empty()).encode(input.get(), ops, prefix);
            }
        };
    }
}
