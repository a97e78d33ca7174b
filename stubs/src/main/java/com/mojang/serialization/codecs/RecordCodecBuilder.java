// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a MapCodec from fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {
    }

    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return unbox(builder.apply(new Instance<>())).codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    private <T> DataResult<Map<String, T>> encodePart(O object, DynamicOps<T> ops, Map<String, T> prefix) {
        return codec.encode(getter.apply(object), ops, prefix);
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        /**
         * Only the two-field group exists here; DataFixerUpper's Instance has group forms for one
         * up to sixteen fields.
         */
        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                                                                        App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        // The combined builder encodes the whole object (R is the record type O) through each part's getter.
        @Override
        @SuppressWarnings("unchecked")
        public <R> App<RecordCodecBuilder.Mu<O>, R> combine(List<? extends App<RecordCodecBuilder.Mu<O>, ?>> parts,
                                                           Function<List<Object>, R> build) {
            List<RecordCodecBuilder<O, ?>> builders = new ArrayList<>();
            parts.forEach(part -> builders.add((RecordCodecBuilder<O, ?>) part));
            MapCodec<R> combined = new MapCodec<>() {
                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                    List<Object> values = new ArrayList<>();
                    for (RecordCodecBuilder<O, ?> builder : builders) {
                        DataResult<?> one = builder.codec.decode(ops, input);
                        if (one.isError()) {
                            return DataResult.error(() -> one.error().orElseThrow());
                        }
                        values.add(one.getOrThrow());
                    }
                    return DataResult.success(build.apply(values));
                }

                @Override
                public <T> DataResult<Map<String, T>> encode(R input, DynamicOps<T> ops, Map<String, T> prefix) {
                    DataResult<Map<String, T>> result = DataResult.success(prefix);
                    for (RecordCodecBuilder<O, ?> builder : builders) {
                        result = result.flatMap(map -> builder.encodePart((O) input, ops, map));
                    }
                    return result;
                }
            };
            return new RecordCodecBuilder<>(object -> (R) object, combined);
        }
    }
}
