package me.bravivia.fluidcompact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.api.compat.CompatModuleRegistry;
import me.bravivia.fluidcompact.api.compat.CompatStatus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 with the compat master switch off: a present mod's module is DISABLED, an absent one still MISSING_MOD. */
class CompatDisabledStartTest {
    @Test
    void compatSwitchOffDisablesPresentModules(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/fluidcompact-compat.toml"), "[general]\ncompatEnabled = false\n");
        StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("create"));

        assertEquals(CompatStatus.DISABLED, CompatModuleRegistry.statusOf("create"));
        assertEquals(CompatStatus.MISSING_MOD, CompatModuleRegistry.statusOf("mekanism"));
    }
}
