// Stand-in for NeoForge's ConfigurationScreen: the generic screen over a mod's config files.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("fml.configuration.title"));
        this.mod = mod;
    }

    /** The files this screen offers to edit, one section each. */
    public List<ModConfig> configs() {
        return mod.getConfigs();
    }
}
