// Stand-in for YACL's YetAnotherConfigLib: a titled list of categories plus the save callback; builds the screen.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * This builder accepts a missing title and no categories, while YACL's builder refuses both.
 */
public record YetAnotherConfigLib(Component title, List<ConfigCategory> categories, Runnable saveFunction) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public Screen generateScreen(Screen parent) {
        return new YACLScreen(this, parent);
    }

    public static final class Builder {
        private Component title;
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable save = () -> {};

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder category(ConfigCategory category) {
            categories.add(category);
            return this;
        }

        public Builder save(Runnable save) {
            this.save = save;
            return this;
        }

        public YetAnotherConfigLib build() {
            return new YetAnotherConfigLib(title, List.copyOf(categories), save);
        }
    }
}
