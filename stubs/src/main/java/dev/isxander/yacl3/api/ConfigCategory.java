// Stand-in for YACL's ConfigCategory: one tab of option groups.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * This stub keeps only groups, while YACL's builder also takes loose options into a root group.
 */
public record ConfigCategory(Component name, Component tooltip, List<OptionGroup> groups) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Component name, tooltip;
        private final List<OptionGroup> groups = new ArrayList<>();

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder tooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder group(OptionGroup group) {
            groups.add(group);
            return this;
        }

        public ConfigCategory build() {
            return new ConfigCategory(name, tooltip, List.copyOf(groups));
        }
    }
}
