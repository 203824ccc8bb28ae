// Stand-in for DataFixerUpper's Codec: encodes a value to a DynamicOps format and decodes it back.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Long> LONG = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Long input) {
            return DataResult.success(ops.createLong(input));
        }

        @Override
        public <T> DataResult<Long> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A field that decodes to {@code defaultValue} when missing; a present but broken value is an error. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
                // Always writes the field. DataFixerUpper's optionalFieldOf leaves the field out
                // when the value equals defaultValue.
                return self.encodeStart(ops, input).flatMap(value -> ops.mergeToMap(map, name, value));
            }

            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                DataResult<T> field = ops.get(map, name);
                return field.result().isEmpty() ? DataResult.success(defaultValue) : field.flatMap(value -> self.parse(ops, value));
            }
        };
    }
}
