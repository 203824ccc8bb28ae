// Stand-in for DataFixerUpper's DynamicOps: how codecs build and read one data format (maps of numbers and booleans).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T createLong(long value);

    T createBoolean(boolean value);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    T emptyMap();

    /** The map with {@code key} set to {@code value}; null when {@code map} is not a map. */
    DataResult<T> mergeToMap(T map, String key, T value);

    /** The value under {@code key}, an error when absent or {@code input} is not a map. */
    DataResult<T> get(T input, String key);
}
