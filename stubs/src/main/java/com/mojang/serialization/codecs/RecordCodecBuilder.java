// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec from named fields with getters and a constructor.
package com.mojang.serialization.codecs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

/**
 * Only the two- and four-field group overloads exist in this stub, while DataFixerUpper's Instance
 * offers group for one up to sixteen fields.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    private RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O, F> RecordCodecBuilder<O, F> field(MapCodec<F> codec, Function<O, F> getter) {
        return new RecordCodecBuilder<>(codec, getter);
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(a, b);
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
            return new RecordCodec<>(List.of(a, b), v -> constructor.apply((A) v.get(0), (B) v.get(1)));
        }
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
            RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
            return new RecordCodec<>(List.of(a, b, c, d),
                    v -> constructor.apply((A) v.get(0), (B) v.get(1), (C) v.get(2), (D) v.get(3)));
        }
    }

    private record RecordCodec<O>(List<RecordCodecBuilder<O, ?>> fields, Function<List<Object>, O> constructor)
            implements Codec<O> {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O input) {
            DataResult<T> map = DataResult.success(ops.emptyMap());
            for (RecordCodecBuilder<O, ?> field : fields) {
                map = map.flatMap(m -> encodeField(field, ops, input, m));
            }
            return map;
        }

        private static <O, F, T> DataResult<T> encodeField(RecordCodecBuilder<O, F> field, DynamicOps<T> ops, O input, T map) {
            return field.codec.encode(field.getter.apply(input), ops, map);
        }

        @Override
        public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
            List<Object> values = new ArrayList<>();
            for (RecordCodecBuilder<O, ?> field : fields) {
                DataResult<?> value = field.codec.decode(ops, input);
                if (value.error().isPresent()) return DataResult.error(value.error().get());
                values.add(value.getOrThrow());
            }
            return DataResult.success(constructor.apply(values));
        }
    }
}
