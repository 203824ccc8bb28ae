/*
 * Checks an Immersive Engineering fluid pump against Flowing Fluids' finite water and lava, in a
 * dedicated-server game started once for the class. pumpOver lays a row of fluid blocks one block
 * below and east of a fresh pump spot, places the pump, runs 60 ticks and returns its block
 * entity. poolBlock then reads back what is left in each pool cell. Tanks are compared against
 * 1000 mB per source and 125 mB per flowing level, and each test that turns a finite switch off
 * sets it back before it ends.
 */
package me.bravivia.fluidcompact.compat.immersiveengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import blusunrize.immersiveengineering.common.blocks.metal.FluidPumpBlockEntity;
import me.bravivia.fluidcompact.config.FluidCompactConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J8: Immersive Engineering's Fluid Pump (woven) over small pools, with Flowing Fluids taking thin layers. */
class FluidPumpTest {
    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;
    static ServerLevel level;
    /**
     * Shared by every test, so each pump lands 20 blocks further east and its pool never touches
     * another test's pool.
     */
    static int nextX;

    @BeforeAll
    static void start() {
        game = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("immersiveengineering", "flowing_fluids"));
        level = game.level();
    }

    /** A pump over the first cell of a pool running east; returns the pump after it worked for 60 ticks. */
    static FluidPumpBlockEntity pumpOver(BlockState... pool) {
        // Pool cell i sits at (x + i, 63, 0), directly under the pump for i = 0.
        BlockPos pumpPos = new BlockPos(nextX += 20, 64, 0);
        for (int i = 0; i < pool.length; i++) {
            level.setBlockAndUpdate(pumpPos.offset(i, -1, 0), pool[i]);
        }
        // The pool is placed first, so the pump already sits over fluid on its first tick.
        level.setBlockAndUpdate(pumpPos, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("immersiveengineering", "fluid_pump")).defaultBlockState());
        game.tick(60);
        return (FluidPumpBlockEntity) level.getBlockEntity(pumpPos);
    }

    static Block poolBlock(FluidPumpBlockEntity pump, int i) {
        return level.getBlockState(pump.getBlockPos().offset(i, -1, 0)).getBlock();
    }

    @Test
    void twoSourcePoolIsDrainedForRealWithoutCobblestone() throws Exception {
        FluidPumpBlockEntity pump = pumpOver(Blocks.WATER.defaultBlockState(), Blocks.WATER.defaultBlockState());
        // Two sources give 2 × 1000 mB, and both cells must end as air rather than cobblestone.
        assertEquals(2000, pump.getTank().getAmount());
        assertEquals(Blocks.AIR, poolBlock(pump, 0));
        assertEquals(Blocks.AIR, poolBlock(pump, 1));
        // Another 60 ticks with nothing left to pump must not raise the tank.
        game.tick(60);
        assertEquals(2000, pump.getTank().getAmount());
        assertTrue(Files.readString(gameDir.resolve("logs/fluidcompact.log"))
                .contains("[immersiveengineering] Fluid Pump hooks active (pump contract verified)"));
    }

    @Test
    void thinLayerIsDrainedAs125MbALevel() {
        FluidPumpBlockEntity pump = pumpOver(Blocks.WATER.defaultBlockState(), Fluids.WATER.getFlowing(3, false).createLegacyBlock());
        // 1000 mB from the source plus 3 levels × 125 mB from the thin cell gives 1375.
        assertEquals(1375, pump.getTank().getAmount());
        assertEquals(Blocks.AIR, poolBlock(pump, 1));
    }

    @Test
    void thinLayerUnderThePumpIsSearchedAsItsSource() {
        FluidPumpBlockEntity pump = pumpOver(Fluids.WATER.getFlowing(4, false).createLegacyBlock(),
                Fluids.WATER.getFlowing(3, false).createLegacyBlock(), Blocks.WATER.defaultBlockState());
        // 4 levels (500 mB) + 3 levels (375 mB) + one source (1000 mB) = 1875.
        assertEquals(1875, pump.getTank().getAmount());
        for (int i = 0; i < 3; i++) {
            assertEquals(Blocks.AIR, poolBlock(pump, i));
        }
    }

    @Test
    void fluidsThatAreNotFiniteStayEndlessAndGetCobblestone() {
        FluidCompactConfig.FINITE_WATER.set(false);
        FluidPumpBlockEntity endless = pumpOver(Blocks.WATER.defaultBlockState(), Blocks.WATER.defaultBlockState());
        // With water endless, the two sources yield 4000 mB in 60 ticks and the second cell is
        // still water.
        assertEquals(4000, endless.getTank().getAmount());
        assertEquals(Blocks.WATER, poolBlock(endless, 1));
        FluidCompactConfig.FINITE_WATER.set(true);

        FluidCompactConfig.FINITE_LAVA.set(false);
        FluidPumpBlockEntity lava = pumpOver(Blocks.LAVA.defaultBlockState());
        assertEquals(1000, lava.getTank().getAmount());
        // Lava is still taken once (1000 mB) but leaves cobblestone behind when it is not finite.
        assertEquals(Blocks.COBBLESTONE, poolBlock(lava, 0));
        FluidCompactConfig.FINITE_LAVA.set(true);
    }
}
