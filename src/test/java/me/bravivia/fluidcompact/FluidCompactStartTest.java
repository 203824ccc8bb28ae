/*
 * Registers three addon modules before one shared client launch with Create present, then checks
 * what that start produced. One addon depends on Create, one depends on a mod that is absent, and
 * one throws from initialize. The first test reads both config files for their sections, checks
 * that the API is ready and a config screen factory is registered, and finds the compat summary
 * line in the log. The second test checks the status each addon module received.
 */
package me.bravivia.fluidcompact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.api.compat.CompatModuleRegistry;
import me.bravivia.fluidcompact.api.compat.CompatStatus;
import me.bravivia.fluidcompact.compat.info.InfoCompatModule;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 mod start and J18 addon modules, as the loader starts the mod on a client with Create present. */
class FluidCompactStartTest {
    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;

    @BeforeAll
    static void start() {
        // Addons register their modules while mods are constructed, before common setup.
        CompatModuleRegistry.register(new InfoCompatModule("addon_present", "create", "Addon on Create"));
        CompatModuleRegistry.register(new InfoCompatModule("addon_absent", "someothermod", "Addon on a missing mod"));
        // This anonymous module's initialize always throws. The launch still completes, and the
        // module ends up FAILED instead of ACTIVE.
        CompatModuleRegistry.register(new CompatModule() {
            @Override public String id() { return "addon_broken"; }
            @Override public String modId() { return "create"; }
            @Override public String displayName() { return "Broken addon"; }
            @Override public void initialize() { throw new IllegalStateException("broken on purpose"); }
        });
        // Only Create is present, so addon_absent and the Mekanism module have no mod to bind to.
        game = StandInLoader.launch(gameDir, Dist.CLIENT, List.of("create"));
    }

    @Test
    void startWritesBothConfigFilesBindsTheApiAndLogsTheSummary() throws Exception {
        String common = Files.readString(gameDir.resolve("config/fluidcompact-common.toml"));
        // Each assertion uses the section name as its failure message, so a missing section is
        // named directly.
        for (String section : List.of("[general]", "[fluids]", "[pumps]")) assertTrue(common.contains(section), section);
        String compat = Files.readString(gameDir.resolve("config/fluidcompact-compat.toml"));
        for (String section : List.of("[general]", "[logging]", "[create]", "[fluidlogged_pipes]", "[alexscaves_drain]")) {
            assertTrue(compat.contains(section), section);
        }
        assertTrue(FluidCompactApi.isReady());
        assertTrue(game.modContainer().getCustomExtension(IConfigScreenFactory.class).isPresent());

        // orElseThrow fails the test if no summary line was logged. Only the first matching line
        // is checked.
        String summary = Files.readAllLines(gameDir.resolve("logs/fluidcompact.log")).stream()
                .filter(line -> line.contains("Compat setup finished:")).findFirst().orElseThrow();
        // Built-in and addon modules appear together in the one summary as id=STATUS entries.
        assertTrue(summary.contains("create=ACTIVE"), summary);
        assertTrue(summary.contains("mekanism=MISSING_MOD"), summary);
        assertTrue(summary.contains("addon_present=ACTIVE"), summary);
    }

    @Test
    void addonModulesGetAStatusFromTheirModAndTheirInitialize() {
        assertEquals(CompatStatus.ACTIVE, CompatModuleRegistry.statusOf("addon_present"));
        assertEquals(CompatStatus.MISSING_MOD, CompatModuleRegistry.statusOf("addon_absent"));
        assertEquals(CompatStatus.FAILED, CompatModuleRegistry.statusOf("addon_broken"));
    }
}
