/*
 * Writes a config that turns on debugMode before launch, with only create loaded. It then checks
 * that the log written at setup holds a snapshot of mod versions, config values and mixin states,
 * and that two intakes at one machine both log. The file goes in before launch so it is in effect
 * when the snapshot is taken.
 */
package me.bravivia.fluidcompact.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J14 in debug mode: the snapshot is written at setup and intake lines are not throttled. */
class DebugModeLogTest {
    @Test
    void debugModeWritesTheSnapshotAndEveryIntake(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/fluidcompact-compat.toml"), "[logging]\ndebugMode = true\n");
        ServerLevel level = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("create")).level();

        String log = Files.readString(gameDir.resolve("logs/fluidcompact.log"));
        assertTrue(log.contains("=== DEBUG SNAPSHOT START ==="), log);
        assertTrue(log.contains("create=1.0.0"), log);
        assertTrue(log.contains("drainPercent=100"), log);
        assertTrue(log.contains("mixin applied [immersiveengineering] = "), log);
        assertTrue(log.contains("config[alexscaves_drain] enabled=true maxLevelsPerCycle=512"), log);
        FluidCompactLogTest.intake(level, new BlockPos(0, 65, 0));
        FluidCompactLogTest.intake(level, new BlockPos(0, 65, 0));
        // Under verbose throttling, FluidCompactLogTest expects one line for the same machine; in
        // debug mode both intakes are logged.
        assertEquals(2, FluidCompactLogTest.intakeLines(gameDir));
    }
}
