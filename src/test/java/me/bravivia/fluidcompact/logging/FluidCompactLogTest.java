/*
 * Checks that launching moves an existing fluidcompact.log to fluidcompact-previous.log, and that
 * with verbose logging and a ten-minute throttle, intake lines are limited per machine position.
 * Its two helpers are shared with DebugModeLogTest. intake places a water source right below a
 * machine position and asks the API for 8 levels from it. intakeLines counts the log lines that
 * name an intake machine.
 */
package me.bravivia.fluidcompact.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J14 with verbose logging: the previous run is kept and intake lines are throttled per machine. */
class FluidCompactLogTest {
    static long intakeLines(Path gameDir) throws Exception {
        // Matches the "Intake machine=" text the logger writes, so changing that text breaks both
        // log tests.
        return Files.readAllLines(gameDir.resolve("logs/fluidcompact.log")).stream().filter(line -> line.contains("Intake machine=")).count();
    }

    static void intake(ServerLevel level, BlockPos machine) {
        BlockPos source = machine.below();
        // A fresh source on each call, so repeated intakes at one machine always have water to
        // drain.
        level.setBlockAndUpdate(source, Blocks.WATER.defaultBlockState());
        FluidCompactApi.service().requestIntake(new FluidIntakeRequest(level, machine,
                ResourceLocation.fromNamespaceAndPath("fluidcompact_test", "pump"), Fluids.WATER, 8, List.of(source)));
    }

    @Test
    void previousRunIsKeptAndVerboseIntakeLinesAreThrottledPerMachine(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("logs"));
        Files.writeString(gameDir.resolve("logs/fluidcompact.log"), "last run\n");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/fluidcompact-compat.toml"),
                "[logging]\nverbose = true\nverboseThrottleMillis = 600000\n");
        ServerLevel level = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of()).level();

        assertEquals("last run\n", Files.readString(gameDir.resolve("logs/fluidcompact-previous.log")));
        intake(level, new BlockPos(0, 65, 0));
        intake(level, new BlockPos(0, 65, 0));
        // The same machine twice inside the window: only the first intake writes a line.
        assertEquals(1, intakeLines(gameDir));
        // A different machine position is not held back by the first machine's throttle.
        intake(level, new BlockPos(5, 65, 0));
        assertEquals(2, intakeLines(gameDir));
        assertTrue(Files.readString(gameDir.resolve("logs/fluidcompact.log"))
                .contains("Intake machine=fluidcompact_test:pump@5, 65, 0 fluid=minecraft:water requestedLevels=8 drainedLevels=8 sources=1 fullyServed=true"));
    }
}
