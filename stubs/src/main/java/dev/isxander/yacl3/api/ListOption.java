// Stand-in for YACL's ListOption: a group editing a list of entries, bound like an option.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * The controller argument is ignored and options() is always empty here, unlike YACL, where each
 * list entry becomes an option edited by that controller.
 */
public class ListOption<T> implements OptionGroup {
    private final Option<List<T>> value;
    private final T initial;

    private ListOption(Option<List<T>> value, T initial) {
        this.value = value;
        this.initial = initial;
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public Component name() { return value.name(); }

    public OptionDescription description() { return value.description(); }

    public List<Option<?>> options() { return List.of(); }

    /** The list as bound; edit with requestSet, written by applyValue. */
    public Option<List<T>> value() { return value; }

    public static final class Builder<T> {
        private final Option.Builder<List<T>> value = Option.<List<T>>createBuilder().controller(option -> null);
        private T initial;

        public Builder<T> name(Component name) {
            value.name(name);
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            value.description(description);
            return this;
        }

        public Builder<T> binding(List<T> defaultValue, Supplier<List<T>> getter, Consumer<List<T>> setter) {
            value.binding(defaultValue, getter, setter);
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            return this;
        }

        public Builder<T> initial(T initial) {
            this.initial = initial;
            return this;
        }

        public Builder<T> available(boolean available) {
            value.available(available);
            return this;
        }

        public ListOption<T> build() {
            return new ListOption<>(value.build(), initial);
        }
    }
}
