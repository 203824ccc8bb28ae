/*
 * Checks a Modern Industrialization electric water pump whose output is paid for in world water,
 * in a dedicated-server game started once for the class. pumpAt places water sources east and west
 * of a fresh spot, optionally a thin cell south, then the pump. levelsAround sums the levels left
 * in those three cells, and configure sets drain percent, intake cooldown and thin-water draining
 * before a pump is placed. Tests convert at 125 mB per level, so 2000 mB per cell means 16 levels.
 */
package me.bravivia.fluidcompact.compat.modernindustrialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import aztech.modern_industrialization.machines.blockentities.AbstractWaterPumpBlockEntity;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.FluidCompactConfig;
import me.bravivia.fluidcompact.core.FluidCompactAttachments;
import me.bravivia.fluidcompact.core.PumpStatistics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J4: Modern Industrialization's electric water pump (2000 mB per water source and tick), woven, with Flowing Fluids. */
class MiWaterPumpTest {
    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;
    static ServerLevel level;
    static int nextX;

    @BeforeAll
    static void start() {
        game = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("modern_industrialization", "flowing_fluids"));
        level = game.level();
    }

    /** A pump with water sources east and west of it (and thin water south when levels > 0), away from the other tests' pumps. */
    static AbstractWaterPumpBlockEntity pumpAt(int thinLevels) {
        // 10 blocks apart, so each pump only sees its own three cells.
        BlockPos pump = new BlockPos(nextX += 10, 64, 0);
        level.setBlockAndUpdate(pump.relative(Direction.EAST), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(pump.relative(Direction.WEST), Blocks.WATER.defaultBlockState());
        if (thinLevels > 0) {
            level.setBlockAndUpdate(pump.relative(Direction.SOUTH), Fluids.WATER.getFlowing(thinLevels, false).createLegacyBlock());
        }
        level.setBlockAndUpdate(pump, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("modern_industrialization", "electric_water_pump")).defaultBlockState());
        return (AbstractWaterPumpBlockEntity) level.getBlockEntity(pump);
    }

    static int levelsAround(AbstractWaterPumpBlockEntity pump) {
        BlockPos pos = pump.getBlockPos();
        return level.getFluidState(pos.relative(Direction.EAST)).getAmount() + level.getFluidState(pos.relative(Direction.WEST)).getAmount()
                + level.getFluidState(pos.relative(Direction.SOUTH)).getAmount();
    }

    /**
     * Nothing in this class resets these settings between tests, so each test calls this first.
     */
    static void configure(int drainPercent, int minTicks, boolean thinWater) {
        FluidCompactConfig.DRAIN_PERCENT.set(drainPercent);
        FluidCompactConfig.MIN_TICKS_BETWEEN_INTAKES.set(minTicks);
        FluidCompactCompatConfig.MI_PUMP_DRAIN_THIN_WATER.set(thinWater);
    }

    @Test
    void pumpPaysWhatItAddsInWorldWaterAtDrainPercentAndKeepsStatistics() throws Exception {
        configure(50, 0, true);
        AbstractWaterPumpBlockEntity pump = pumpAt(0);
        game.tick(1);
        // 2 sources make 4000 mB = 32 levels, paid at 50 %: both sources (16 levels) are gone.
        assertEquals(4000, pump.getWaterTank().getAmount());
        assertEquals(0, levelsAround(pump));
        // The pump's statistics attachment records the 16 levels taken and the current game time.
        assertEquals(new PumpStatistics(16, 1, 0, level.getGameTime()), pump.getData(FluidCompactAttachments.PUMP_STATISTICS.get()));
        game.tick(1);
        // Both sources are gone, so a second tick adds nothing.
        assertEquals(4000, pump.getWaterTank().getAmount());
        // The log file under the game directory must carry the line announcing the hook.
        assertTrue(Files.readString(gameDir.resolve("logs/fluidcompact.log")).contains("[modern_industrialization] Water Pump hook active"));
    }

    @Test
    void shortWaterIsProRatedAndCooldownGivesNothing() {
        configure(100, 3, true);
        AbstractWaterPumpBlockEntity pump = pumpAt(0);
        // Lowered after placement but before the first tick, so the first intake uses 10 %.
        FluidCompactConfig.DRAIN_PERCENT.set(10);
        game.tick(1);
        // 4000 mB = 32 levels at 10 %: 4 levels taken, the rest stays as thin water that still counts.
        assertEquals(4000, pump.getWaterTank().getAmount());
        // 16 levels − 4 taken = 12 left.
        assertEquals(12, levelsAround(pump));
        // Within the 3-tick cooldown the pump adds nothing and the world keeps its 12 levels.
        game.tick(2);
        assertEquals(4000, pump.getWaterTank().getAmount());
        assertEquals(12, levelsAround(pump));
        FluidCompactConfig.DRAIN_PERCENT.set(100);
        game.tick(1);
        // After the cooldown 32 levels are asked for, 12 are there: 4000 * 12 / 32 mB.
        assertEquals(4000 + 1500, pump.getWaterTank().getAmount());
        assertEquals(0, levelsAround(pump));
        PumpStatistics stats = pump.getData(FluidCompactAttachments.PUMP_STATISTICS.get());
        // 4 levels on the first intake plus 12 on the short one make 16.
        assertEquals(16, stats.totalDrainedLevels());
        // Only the second intake fell short.
        assertEquals(1, stats.starvedIntakes());
    }

    @Test
    void thinWaterCountsAndIsDrainedOnlyWithDrainThinWater() {
        configure(100, 0, false);
        AbstractWaterPumpBlockEntity without = pumpAt(3);
        game.tick(1);
        // 2 sources make 4000 mB = 32 levels; the world has 16, and the thin cell is left alone.
        assertEquals(2000, without.getWaterTank().getAmount());
        assertEquals(3, level.getFluidState(without.getBlockPos().relative(Direction.SOUTH)).getAmount());

        configure(100, 0, true);
        AbstractWaterPumpBlockEntity with = pumpAt(3);
        game.tick(1);
        // Three cells make 6000 mB = 48 levels; the world has 19.
        assertEquals(6000 * 19 / 48, with.getWaterTank().getAmount());
        assertEquals(0, levelsAround(with));
    }
}
