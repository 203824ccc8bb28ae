// Stand-in for YACL's LabelOption: a read-only line of text among the options.
package dev.isxander.yacl3.api;

import net.minecraft.network.chat.Component;

public class LabelOption extends Option<Component> {
    private LabelOption(Component label) {
        super(label, OptionDescription.of(label), () -> label, value -> {}, true);
    }

    public static LabelOption create(Component label) {
        return new LabelOption(label);
    }

    public Component label() {
        return name();
    }
}
