// Stand-in for YACL's Option: a value bound to a getter/setter; edits stay pending until applied on save.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * In this stub, binding ignores its default value, so nothing can reset an option to it, unlike
 * YACL, which keeps the default in the binding.
 */
public class Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final boolean available;
    private ControllerBuilder<T> controller;
    private T pendingValue;

    protected Option(Component name, OptionDescription description, Supplier<T> getter, Consumer<T> setter,
            boolean available) {
        this.name = name;
        this.description = description;
        this.getter = getter;
        this.setter = setter;
        this.available = available;
        this.pendingValue = getter.get();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public Component name() { return name; }

    public OptionDescription description() { return description; }

    public boolean available() { return available; }

    public ControllerBuilder<T> controller() { return controller; }

    public T pendingValue() { return pendingValue; }

    public void requestSet(T value) {
        pendingValue = value;
    }

    /** Writes the pending value through the setter if it differs from the bound value. */
    public void applyValue() {
        if (!Objects.equals(pendingValue, getter.get())) setter.accept(pendingValue);
    }

    public static final class Builder<T> {
        private Component name;
        private OptionDescription description;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;
        private boolean available = true;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Builder<T> available(boolean available) {
            this.available = available;
            return this;
        }

        public Option<T> build() {
            Option<T> option = new Option<>(name, description, getter, setter, available);
            option.controller = controller.apply(option);
            return option;
        }
    }
}
