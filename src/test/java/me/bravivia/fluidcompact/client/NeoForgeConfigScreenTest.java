/*
 * Launches a client with only Mekanism, so YACL is absent, and takes the mod's config screen
 * factory. The factory must give NeoForge's ConfigurationScreen. That screen must list the common
 * file and then the compat file, in that order.
 */
package me.bravivia.fluidcompact.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J15 without YACL: the factory falls back to NeoForge's screen over both config files. */
class NeoForgeConfigScreenTest {
    @Test
    void withoutYaclTheFactoryGivesNeoForgesScreen(@TempDir Path gameDir) {
        StandInLoader.Game game = StandInLoader.launch(gameDir, Dist.CLIENT, List.of("mekanism"));
        IConfigScreenFactory factory = game.modContainer().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // assertInstanceOf both checks the type and casts the result. null is passed as the parent
        // screen.
        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class, factory.createScreen(game.modContainer(), null));
        // The comparison is on file names and their order, so an extra or reordered config fails
        // the test.
        assertEquals(List.of("fluidcompact-common.toml", "fluidcompact-compat.toml"),
                screen.configs().stream().map(ModConfig::getFileName).toList());
    }
}
