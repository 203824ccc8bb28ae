// Stand-in for Minecraft's StateDefinition: its Builder collects the properties a block declares.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private StateDefinition() {
    }

    public static final class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();

        /**
         * Adds duplicates unchecked; Minecraft's builder throws on a repeated name.
         */
        public Builder<O, S> add(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        public List<Property<?>> properties() {
            return properties;
        }
    }
}
