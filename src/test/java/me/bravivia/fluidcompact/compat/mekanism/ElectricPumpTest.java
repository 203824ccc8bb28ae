/*
 * Checks that a Mekanism electric pump removes the water source it pumps only while the relevant
 * switches allow it, in a dedicated-server game started once for the class. sourceLeftAfterPumping
 * puts one fluid block under a fresh pump spot, places the pump and runs one tick. It then asserts
 * that 1000 mB were taken and reports whether the block below is still non-air. So every case
 * pumps the same amount and differs only in what is left in the world.
 */
package me.bravivia.fluidcompact.compat.mekanism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.FluidCompactConfig;
import mekanism.common.tile.machine.TileEntityElectricPump;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5: Mekanism's Electric Pump (woven) pumping the source below it. */
class ElectricPumpTest {
    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;
    static ServerLevel level;
    /**
     * Moves each pump 5 blocks east, so earlier cells cannot feed a later pump.
     */
    static int nextX;

    @BeforeAll
    static void start() {
        game = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("mekanism"));
        level = game.level();
    }

    /** Pumps one tick over the given fluid block; returns whether the source is still there. */
    static boolean sourceLeftAfterPumping(BlockState fluid) {
        BlockPos pumpPos = new BlockPos(nextX += 5, 64, 0);
        level.setBlockAndUpdate(pumpPos.below(), fluid);
        level.setBlockAndUpdate(pumpPos, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("mekanism", "electric_pump")).defaultBlockState());
        game.tick(1);
        TileEntityElectricPump pump = (TileEntityElectricPump) level.getBlockEntity(pumpPos);
        // This holds for every call, so a kept source never comes from a pump that did nothing.
        assertEquals(1000, pump.fluidTank.getFluid().getAmount());
        return !level.getBlockState(pumpPos.below()).isAir();
    }

    @Test
    void electricPumpRemovesTheWaterSourceItPumps() {
        assertFalse(sourceLeftAfterPumping(Blocks.WATER.defaultBlockState()));
    }

    @Test
    void waterStaysWhenNotFiniteOrSwitchedOffAndLavaGoesAnyway() {
        // Each switch is turned off alone and set back before the next, so every assertion tests
        // one setting.
        FluidCompactCompatConfig.ELECTRIC_PUMP_WATER.set(false);
        assertTrue(sourceLeftAfterPumping(Blocks.WATER.defaultBlockState()));
        FluidCompactCompatConfig.ELECTRIC_PUMP_WATER.set(true);
        FluidCompactConfig.FINITE_WATER.set(false);
        assertTrue(sourceLeftAfterPumping(Blocks.WATER.defaultBlockState()));
        FluidCompactConfig.FINITE_WATER.set(true);
        FluidCompactConfig.FINITE_LAVA.set(false);
        // Lava disappears even with FINITE_LAVA off, unlike water with FINITE_WATER off.
        assertFalse(sourceLeftAfterPumping(Fluids.LAVA.getSource(false).createLegacyBlock()));
        FluidCompactConfig.FINITE_LAVA.set(true);
    }
}
