// Stand-in for YACL's YACLScreen: save applies every changed option, runs the save callback, returns to the parent.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.ListOption;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Always runs the save callback; YACL's screen runs it only when some option has a pending change.
 */
public class YACLScreen extends Screen {
    public final YetAnotherConfigLib config;
    private final Screen parent;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
    }

    public void finishOrSave() {
        for (ConfigCategory category : config.categories()) {
            for (OptionGroup group : category.groups()) {
                group.options().forEach(option -> option.applyValue());
                if (group instanceof ListOption<?> list) list.value().applyValue();
            }
        }
        config.saveFunction().run();
        Minecraft.getInstance().setScreen(parent);
    }
}
