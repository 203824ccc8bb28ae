// Stand-in for YACL's OptionGroup: a named, described list of options.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Groups here cannot be collapsed and have no root flag, unlike YACL's OptionGroup.
 */
public interface OptionGroup {
    Component name();

    OptionDescription description();

    List<Option<?>> options();

    static Builder createBuilder() {
        return new Builder();
    }

    record Of(Component name, OptionDescription description, List<Option<?>> options) implements OptionGroup {}

    final class Builder {
        private Component name;
        private OptionDescription description;
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public OptionGroup build() {
            return new Of(name, description, List.copyOf(options));
        }
    }
}
