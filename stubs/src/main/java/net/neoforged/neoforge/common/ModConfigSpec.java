// Stand-in for NeoForge's ModConfigSpec: typed, commented config values kept in a night-config TOML file.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Takes the loaded file: keeps its valid values, corrects the rest, rewrites it in spec order with comments. */
    public void acceptConfig(CommentedFileConfig file) {
        List<Object> old = values.stream().map(value -> file.get(value.path)).toList();
        file.clear();
        file.clearComments();
        for (int i = 0; i < values.size(); i++) {
            ConfigValue<?> value = values.get(i);
            file.set(value.path, value.correct(old.get(i)));
            file.setComment(value.path, value.comment);
        }
        config = file;
        file.save();
    }

    public void save() {
        loaded().save();
    }

    private CommentedFileConfig loaded() {
        if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
        return config;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = {};

        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        public Builder pop() {
            currentPath.removeLast();
            return this;
        }

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(this, name, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(this, name, defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(this, name, defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // The newElement supplier is ignored here, while NeoForge keeps it so that its config
            // screen can create a new list entry.
            return add(new ListValue<T>(this, name, defaultValue, elementValidator));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[] {};
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;

        ConfigValue(Builder builder, String name, T defaultValue, String... extraComment) {
            List<String> fullPath = new ArrayList<>(builder.currentPath);
            fullPath.add(name);
            this.path = List.copyOf(fullPath);
            this.defaultValue = defaultValue;
            List<String> lines = new ArrayList<>(Arrays.asList(builder.comment));
            lines.addAll(Arrays.asList(extraComment));
            this.comment = lines.isEmpty() ? null : String.join("\n", lines);
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            return fromStored(spec.loaded().get(path));
        }

        public void set(T value) {
            spec.loaded().set(path, toStored(value));
        }

        public void save() {
            spec.save();
        }

        /** The file's value when valid, otherwise the value to write instead. */
        Object correct(Object stored) {
            return stored != null && isValid(stored) ? stored : toStored(defaultValue);
        }

        boolean isValid(Object stored) {
            return defaultValue.getClass().isInstance(stored);
        }

        @SuppressWarnings("unchecked")
        T fromStored(Object stored) {
            return (T) stored;
        }

        Object toStored(T value) {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(Builder builder, String name, int defaultValue, int min, int max) {
            super(builder, name, defaultValue, "Range: " + min + " ~ " + max);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object stored) {
            return stored instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : getDefault();
        }

        @Override
        Integer fromStored(Object stored) {
            return ((Number) stored).intValue();
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(Builder builder, String name, E defaultValue) {
            super(builder, name, defaultValue, "Allowed Values: " + Arrays.stream(defaultValue.getDeclaringClass()
                    .getEnumConstants()).map(Enum::name).collect(Collectors.joining(", ")));
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        boolean isValid(Object stored) {
            return fromStored(stored) != null;
        }

        /** Names match ignoring case. */
        @Override
        E fromStored(Object stored) {
            return Arrays.stream(type.getEnumConstants()).filter(c -> c.name().equalsIgnoreCase(String.valueOf(stored)))
                    .findFirst().orElse(null);
        }

        @Override
        Object toStored(E value) {
            return value.name();
        }
    }

    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(Builder builder, String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            super(builder, name, defaultValue);
            this.elementValidator = elementValidator;
        }

        /** A list keeps its valid elements; anything else becomes the default. */
        @Override
        Object correct(Object stored) {
            return stored instanceof List<?> list ? list.stream().filter(elementValidator).toList() : getDefault();
        }
    }
}
