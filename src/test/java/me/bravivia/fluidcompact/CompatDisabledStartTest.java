/*
 * Writes compatEnabled = false into the compat config before launch, then checks the result:
 * modules whose mods are present report DISABLED, while a module whose mod is absent still reports
 * MISSING_MOD. The launch is a dedicated server with Create and Mekanism. It places a Mekanism
 * electric pump on top of a water source and ticks once. Water still present below the pump shows
 * that no hook drained it.
 */
package me.bravivia.fluidcompact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.api.compat.CompatModuleRegistry;
import me.bravivia.fluidcompact.api.compat.CompatStatus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 with the compat master switch off: a present mod's module is DISABLED and its hook leaves the world alone, an absent one still MISSING_MOD. */
class CompatDisabledStartTest {
    @Test
    void compatSwitchOffDisablesPresentModules(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // The file is written before launch, so the switch is already off when the modules get
        // their statuses.
        Files.writeString(gameDir.resolve("config/fluidcompact-compat.toml"), "[general]\ncompatEnabled = false\n");
        StandInLoader.Game game = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("create", "mekanism"));

        assertEquals(CompatStatus.DISABLED, CompatModuleRegistry.statusOf("create"));
        assertEquals(CompatStatus.DISABLED, CompatModuleRegistry.statusOf("mekanism"));
        assertEquals(CompatStatus.MISSING_MOD, CompatModuleRegistry.statusOf("alexscaves"));

        ServerLevel level = game.level();
        BlockPos pumpPos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pumpPos.below(), Blocks.WATER.defaultBlockState());
        // The pump block is looked up by its registry id, so the test needs Mekanism's blocks from
        // the launch above.
        level.setBlockAndUpdate(pumpPos, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("mekanism", "electric_pump")).defaultBlockState());
        game.tick(1);
        // If the cell below the pump is not air after the tick, the disabled module left the
        // source in place.
        assertFalse(level.getBlockState(pumpPos.below()).isAir());
    }
}
