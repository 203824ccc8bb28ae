/*
 * Checks a PneumaticCraft liquid hopper taking water from the block above it, in a
 * dedicated-server game started once for the class. defaults() restores three switches before each
 * test, and hopper() places a hopper at a fresh spot with or without a dispenser upgrade. The
 * other helpers set water above it, run ticks and read its tank. One group of tests covers picking
 * up full sources that vanilla would refill; the other covers pulling thin water at 125 mB per
 * level.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.FluidCompactConfig;
import me.desht.pneumaticcraft.common.block.entity.hopper.LiquidHopperBlockEntity;
import me.desht.pneumaticcraft.common.config.CommonConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J9 and J10 (server side): PneumaticCraft's Liquid Hopper (woven, facing down, 100 mB a tick) under water, with Flowing Fluids. */
class LiquidHopperTest {
    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;
    static ServerLevel level;
    /**
     * 10 blocks between hoppers keeps each one's water and output apart.
     */
    static int nextX;

    @BeforeAll
    static void start() {
        game = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("pneumaticcraft", "flowing_fluids"));
        level = game.level();
    }

    @BeforeEach
    void defaults() {
        FluidCompactConfig.FINITE_WATER.set(true);
        FluidCompactCompatConfig.PNC_LEFTOVER_WITHOUT_UPGRADE.set(true);
        FluidCompactCompatConfig.PNC_LEFTOVER_NEEDS_OUTPUT.set(false);
    }

    static LiquidHopperBlockEntity hopper(boolean dispenserUpgrade) {
        BlockPos pos = new BlockPos(nextX += 10, 64, 0);
        level.setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("pneumaticcraft", "liquid_hopper")).defaultBlockState());
        LiquidHopperBlockEntity hopper = (LiquidHopperBlockEntity) level.getBlockEntity(pos);
        hopper.setDispenserUpgrade(dispenserUpgrade);
        return hopper;
    }

    /** Whether the source above the hopper, between two more water sources, is still there after one tick. */
    static boolean infiniteSourceLeft(LiquidHopperBlockEntity hopper) {
        BlockPos above = hopper.getBlockPos().above();
        // The middle source has source neighbours on both sides, the case in which vanilla would
        // refill it.
        for (BlockPos pos : List.of(above, above.relative(Direction.EAST), above.relative(Direction.WEST))) {
            level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
        }
        game.tick(1);
        // A full 1000 mB is taken in every case, so only the world result differs.
        assertEquals(1000, hopper.getTank().getFluid().getAmount());
        return level.getFluidState(above).isSource();
    }

    static void thinWaterAbove(LiquidHopperBlockEntity hopper, int levels) {
        level.setBlockAndUpdate(hopper.getBlockPos().above(), Fluids.WATER.getFlowing(levels, false).createLegacyBlock());
    }

    static int pulledAfter(LiquidHopperBlockEntity hopper, int ticks) {
        game.tick(ticks);
        return hopper.getTank().getFluid().getAmount();
    }

    @Test
    void pickupRemovesAnInfiniteWaterSourceWhileWaterIsFinite() {
        assertEquals(false, infiniteSourceLeft(hopper(true)));
    }

    @Test
    void pneumaticCraftsOwnOptionDecidesOtherwise() {
        FluidCompactConfig.FINITE_WATER.set(false);
        assertEquals(true, infiniteSourceLeft(hopper(true)));
        // PneumaticCraft's own option, set to false, lets the source go even with FINITE_WATER
        // off.
        CommonConfig.dontUpdateInfiniteWaterSources.set(false);
        assertEquals(false, infiniteSourceLeft(hopper(true)));
        CommonConfig.dontUpdateInfiniteWaterSources.set(true);
        FluidCompactConfig.FINITE_WATER.set(true);
        // With pickup switched off the source stays, even though water is finite.
        FluidCompactCompatConfig.PNC_PICKUP_ENABLED.set(false);
        assertEquals(true, infiniteSourceLeft(hopper(true)));
        FluidCompactCompatConfig.PNC_PICKUP_ENABLED.set(true);
    }

    @Test
    void hopperPullsThinWaterInFrontOfItsInputLevelByLevelThenWaitsIdle() {
        LiquidHopperBlockEntity hopper = hopper(false);
        thinWaterAbove(hopper, 3);
        // One tick pulls one level (125 mB) and leaves 2 of the 3.
        assertEquals(125, pulledAfter(hopper, 1));
        assertEquals(2, level.getFluidState(hopper.getBlockPos().above()).getAmount());
        // Over three more ticks the other 2 levels come in, 3 × 125 = 375 mB, and the cell is
        // empty.
        assertEquals(375, pulledAfter(hopper, 3));
        // Nothing left: the hopper waits emptyRetryTicks (20) before it looks again.
        thinWaterAbove(hopper, 2);
        // 15 ticks fall inside the wait, so the new 2 levels are untouched.
        assertEquals(375, pulledAfter(hopper, 15));
        // Within the next 10 ticks the hopper looks again and takes both levels: 375 + 250 = 625
        // mB.
        assertEquals(625, pulledAfter(hopper, 10));
    }

    @Test
    void upgradeOptionOutputFullTankAndTheHoppersSwitchGateThePull() {
        FluidCompactCompatConfig.PNC_LEFTOVER_WITHOUT_UPGRADE.set(false);
        LiquidHopperBlockEntity plain = hopper(false);
        LiquidHopperBlockEntity upgraded = hopper(true);
        thinWaterAbove(plain, 2);
        thinWaterAbove(upgraded, 2);
        // Without the upgrade the plain hopper pulls nothing, while the same tick gave the
        // upgraded one its level.
        assertEquals(0, pulledAfter(plain, 1));
        assertEquals(125, upgraded.getTank().getFluid().getAmount());

        FluidCompactCompatConfig.PNC_LEFTOVER_NEEDS_OUTPUT.set(true);
        LiquidHopperBlockEntity needsOutput = hopper(true);
        thinWaterAbove(needsOutput, 2);
        assertEquals(0, pulledAfter(needsOutput, 1));
        // A copy of the hopper's block state below it gives the hopper an output, after which it
        // pulls.
        level.setBlockAndUpdate(needsOutput.getBlockPos().below(), needsOutput.getBlockState());
        assertEquals(125, pulledAfter(needsOutput, 1));

        LiquidHopperBlockEntity full = hopper(true);
        // 16000 mB is written straight into the tank, so it has no room for more.
        full.getTank().fill(new FluidStack(Fluids.WATER, 16_000), IFluidHandler.FluidAction.EXECUTE);
        thinWaterAbove(full, 2);
        game.tick(1);
        assertEquals(2, level.getFluidState(full.getBlockPos().above()).getAmount());

        LiquidHopperBlockEntity off = hopper(true);
        // The hopper's own pull settings, with pulling disabled, stop it as well.
        off.setData(PneumaticAttachments.HOPPER_PULL_SETTINGS.get(), HopperPullSettings.DEFAULT.withEnabled(false));
        thinWaterAbove(off, 2);
        assertEquals(0, pulledAfter(off, 1));
    }
}
