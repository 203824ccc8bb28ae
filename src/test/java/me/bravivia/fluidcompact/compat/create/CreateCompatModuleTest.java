/*
 * Checks that the Create compatibility module only reports on the setup and adds no hooks. It logs
 * the Create and Flowing Fluids versions and the relevant Flowing Fluids settings. It warns only
 * when FluidCompact's finite water is on while Flowing Fluids has infinite Create pipes. start
 * writes the Flowing Fluids config before launch so that infinite pipes are on at startup; the
 * tests then change the live config objects and rerun the module through initializeAndLog, which
 * returns only the new log lines.
 */
package me.bravivia.fluidcompact.compat.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.api.compat.CompatModuleRegistry;
import me.bravivia.fluidcompact.api.compat.CompatStatus;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.FluidCompactConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import traben.flowing_fluids.api.FlowingFluidsAPI;
import traben.flowing_fluids.config.FFConfig;

class CreateCompatModuleTest {
    /**
     * Tests match this text with contains, so a leading log prefix before it does not matter.
     */
    private static final String WARNING = "WARN] [create] FluidCompact treats water as finite but Flowing Fluids has create_infinitePipes=true";

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // The file is written before launch so that Flowing Fluids starts with
        // create_infinitePipes already true and the warning appears in the setup log.
        Files.writeString(gameDir.resolve("config/flowing_fluids.json"), "{\"create_infinitePipes\": true}");
        StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("create", "flowing_fluids"));
    }

    @Test
    void setupReportsVersionsSettingsAndWarnsAboutInfinitePipes() throws IOException {
        String log = Files.readString(gameDir.resolve("logs/fluidcompact.log"));
        assertTrue(log.contains("[create] Create 1.0.0 with Flowing Fluids 1.0.0: FluidCompact adds no Create hooks"), log);
        assertTrue(log.contains("[create] Create blocks kept out of FluidCompact pipe features: true"), log);
        assertTrue(log.contains("waterWheelMode=REQUIRE_FLOW infinitePipes=true waterWheelFlowMaxTickInterval=60"), log);
        assertTrue(log.contains(WARNING), log);
        // The status is ACTIVE even though no hooks are added.
        assertEquals(CompatStatus.ACTIVE, CompatModuleRegistry.statusOf(CreateCompatModule.ID));
    }

    @Test
    void warnsOnlyWhenWaterIsFiniteAndPipesAreInfinite() throws IOException {
        // The test changes this config object in place; initialize reads it again each time it
        // runs, so each change shows up on the next rerun.
        FFConfig ff = FlowingFluidsAPI.getInstance("test").getConfig();
        FluidCompactCompatConfig.CREATE_ENABLED.set(true);
        // With exclusion off, the report line ends in "pipe features: false", which the next
        // assertions look for.
        FluidCompactCompatConfig.CREATE_EXCLUDE_BLOCKS.set(false);

        ff.create_infinitePipes = false;
        List<String> lines = initializeAndLog();
        assertTrue(lines.stream().anyMatch(line -> line.endsWith("infinitePipes=false waterWheelFlowMaxTickInterval=60")), lines::toString);
        assertTrue(lines.stream().anyMatch(line -> line.endsWith("pipe features: false")), lines::toString);
        assertTrue(lines.stream().noneMatch(line -> line.contains(WARNING)), lines::toString);

        ff.create_infinitePipes = true;
        // Only the combination of finite water and infinite pipes warns: with FINITE_WATER off no
        // warning appears, and after it is turned back on the warning returns, which also restores
        // the state the game started with.
        FluidCompactConfig.FINITE_WATER.set(false);
        assertTrue(initializeAndLog().stream().noneMatch(line -> line.contains(WARNING)));
        FluidCompactConfig.FINITE_WATER.set(true);
        assertTrue(initializeAndLog().stream().anyMatch(line -> line.contains(WARNING)));
    }

    @Test
    void disabledCheckLogsOnlyThat() throws IOException {
        FluidCompactCompatConfig.CREATE_ENABLED.set(false);
        List<String> lines = initializeAndLog();
        // When the check is disabled, initialize writes exactly one line and stops, with no
        // version or settings report.
        assertEquals(1, lines.size(), lines::toString);
        assertTrue(lines.getFirst().endsWith("[create] check disabled in config"), lines::toString);
        // Turned back on, so other tests see the module enabled.
        FluidCompactCompatConfig.CREATE_ENABLED.set(true);
    }

    private static List<String> initializeAndLog() throws IOException {
        Path log = gameDir.resolve("logs/fluidcompact.log");
        // Lines already in the log file are counted first, so only the output of this one
        // initialize run is returned; this depends on the log being appended to rather than
        // rewritten.
        int before = Files.readAllLines(log).size();
        new CreateCompatModule().initialize();
        List<String> lines = Files.readAllLines(log);
        return lines.subList(before, lines.size());
    }
}
