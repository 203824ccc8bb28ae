// Stand-in for DataFixerUpper's MapCodec: one named field of a record, read from and written into a map.
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map);

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.field(this, getter);
    }
}
