/*
 * Checks a Mekanism Elements seawater pump draining the single water cell beneath it, level by
 * level, in a dedicated-server game started once for the class. pumpOver places a source or a
 * flowing cell below a fresh spot, then the pump, without ticking. waterBelow reads the cell's
 * remaining levels, and tests tick the game themselves and compare the tank with 125 mB per level
 * taken.
 */
package me.bravivia.fluidcompact.compat.mekanismelements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import fixdol.mekanismelements.common.tile.machine.TileEntitySeawaterPump;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.ShortfallBehavior;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6: Mekanism Elements' Seawater Pump (woven, 250 mB = 2 levels a tick) over water, with Flowing Fluids taking partial levels. */
class SeawaterPumpTest {
    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;
    static ServerLevel level;
    static int nextX;

    @BeforeAll
    static void start() {
        game = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("mekanism", "mekanismelements", "flowing_fluids"));
        level = game.level();
    }

    static TileEntitySeawaterPump pumpOver(int waterLevels) {
        BlockPos pumpPos = new BlockPos(nextX += 5, 64, 0);
        // 8 stands for a full source; 1 to 7 become a flowing cell of that many levels.
        level.setBlockAndUpdate(pumpPos.below(), waterLevels == 8 ? Fluids.WATER.getSource(false).createLegacyBlock()
                : Fluids.WATER.getFlowing(waterLevels, false).createLegacyBlock());
        level.setBlockAndUpdate(pumpPos, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("mekanismelements", "seawater_pump")).defaultBlockState());
        return (TileEntitySeawaterPump) level.getBlockEntity(pumpPos);
    }

    static int waterBelow(TileEntitySeawaterPump pump) {
        return level.getFluidState(pump.getBlockPos().below()).getAmount();
    }

    @Test
    void seawaterPumpDrainsTheWaterBelowUntilItIsGone() {
        TileEntitySeawaterPump pump = pumpOver(8);
        // 4 ticks × 250 mB = 1000 mB, exactly the 8 levels of the source, so the cell is empty
        // afterwards.
        game.tick(4);
        assertEquals(1000, pump.fluidTank.getFluid().getAmount());
        assertEquals(0, waterBelow(pump));
        // With the cell empty, a fifth tick adds nothing.
        game.tick(1);
        assertEquals(1000, pump.fluidTank.getFluid().getAmount());
    }

    @Test
    void shortfallScalesDownOrStopsAndCooldownDropsTheOutput() {
        FluidCompactCompatConfig.SEAWATER_SHORTFALL.set(ShortfallBehavior.SCALE_DOWN);
        TileEntitySeawaterPump scaled = pumpOver(1);
        game.tick(1);
        // Only 1 of the 2 levels asked for is there, so SCALE_DOWN yields 125 mB.
        assertEquals(125, scaled.fluidTank.getFluid().getAmount());

        FluidCompactCompatConfig.SEAWATER_SHORTFALL.set(ShortfallBehavior.STOP);
        TileEntitySeawaterPump stopped = pumpOver(1);
        game.tick(1);
        // STOP leaves the tank empty when the cell holds less than a full intake, and the test
        // expects the cell to read 0 levels afterwards.
        assertEquals(0, stopped.fluidTank.getFluid().getAmount());
        assertEquals(0, waterBelow(stopped));

        FluidCompactCompatConfig.SEAWATER_MIN_TICKS_BETWEEN_INTAKES.set(3);
        TileEntitySeawaterPump cooling = pumpOver(8);
        game.tick(3);
        // With 3 ticks between intakes, only one intake happens in the first 3 ticks: 250 mB in, 8
        // − 2 = 6 levels left.
        assertEquals(250, cooling.fluidTank.getFluid().getAmount());
        assertEquals(6, waterBelow(cooling));
        game.tick(1);
        // The fourth tick allows the next intake, bringing the tank to 500 mB.
        assertEquals(500, cooling.fluidTank.getFluid().getAmount());
        FluidCompactCompatConfig.SEAWATER_MIN_TICKS_BETWEEN_INTAKES.set(0);
    }
}
