// Stand-in for FML's ModConfig: one config file of a mod, loaded from <gameDir>/config as TOML through night-config.
package net.neoforged.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(ModConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /** Reads the file (if any), corrects missing or invalid values to their defaults and writes it back. */
    public void load() {
        CommentedFileConfig file = CommentedFileConfig.builder(getFullPath()).preserveInsertionOrder().sync().build();
        file.load();
        spec.acceptConfig(file);
    }
}
