// Stand-in for Minecraft's NbtOps: lets codecs write to and read from CompoundTags (maps, numbers, booleans).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Object> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Object createLong(long value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        // Kept as a Boolean, whereas Minecraft's NbtOps writes a byte tag, and its getBooleanValue
        // also accepts numbers, reading non-zero as true.
        return value;
    }

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        return input instanceof Number n ? DataResult.success(n) : DataResult.error("Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Object input) {
        return input instanceof Boolean b ? DataResult.success(b) : DataResult.error("Not a boolean: " + input);
    }

    @Override
    public Object emptyMap() {
        return new CompoundTag();
    }

    @Override
    public DataResult<Object> mergeToMap(Object map, String key, Object value) {
        if (!(map instanceof CompoundTag tag)) return DataResult.error("Not a compound: " + map);
        CompoundTag merged = tag.copy();
        merged.put(key, value);
        return DataResult.success(merged);
    }

    @Override
    public DataResult<Object> get(Object input, String key) {
        return input instanceof CompoundTag tag && tag.contains(key) ? DataResult.success(tag.get(key))
                : DataResult.error("No key " + key + " in " + input);
    }
}
