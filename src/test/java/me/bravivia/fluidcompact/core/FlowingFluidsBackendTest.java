/*
 * Launches a dedicated server with flowing_fluids loaded, then checks three things for water:
 * which drain backend the API picks, how much that backend takes from a partial cell, and that the
 * choice falls back to vanilla when the config preference or Flowing Fluids' own switch says so.
 * The same service serves all three checks, so order matters. The preference is reset to AUTO
 * before enableMod is turned off; without that, the last assertion could pass on the VANILLA
 * preference alone.
 */
package me.bravivia.fluidcompact.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.api.DrainBackendIds;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.config.BackendPreference;
import me.bravivia.fluidcompact.config.FluidCompactConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import traben.flowing_fluids.api.FlowingFluidsAPI;

/** J3 with Flowing Fluids loaded: its backend serves the fluids it manages, partial cells included. */
class FlowingFluidsBackendTest {
    @Test
    void flowingFluidsBackendIsChosenWhileItManagesTheFluid(@TempDir Path gameDir) {
        ServerLevel level = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("flowing_fluids")).level();
        var service = FluidCompactApi.service();
        assertEquals(DrainBackendIds.FLOWING_FLUIDS, service.activeBackendFor(level, Fluids.WATER).orElseThrow().id());

        // A thin cell of 3 levels pays 3 of the 5 asked; the vanilla backend would take nothing from it.
        BlockPos thin = new BlockPos(0, 64, 0);
        // getFlowing(3, false) makes a flowing, non-falling water cell of amount 3, not a source.
        level.setBlockAndUpdate(thin, Fluids.WATER.getFlowing(3, false).createLegacyBlock());
        FluidIntakeResult result = service.requestIntake(new FluidIntakeRequest(level, new BlockPos(0, 70, 0),
                ResourceLocation.fromNamespaceAndPath("fluidcompact_test", "pump"), Fluids.WATER, 5, List.of(thin)));
        // The expected record holds the 5 asked, the 3 the cell had, and true.
        assertEquals(new FluidIntakeResult(5, 3, true), result);
        // All 3 levels were taken, so the cell becomes air rather than a lower water level.
        assertEquals(true, level.getBlockState(thin).isAir());

        // Forcing VANILLA overrides the Flowing Fluids choice even while that mod is still
        // enabled.
        FluidCompactConfig.BACKEND_PREFERENCE.set(BackendPreference.VANILLA);
        assertEquals(DrainBackendIds.VANILLA, service.activeBackendFor(level, Fluids.WATER).orElseThrow().id());
        FluidCompactConfig.BACKEND_PREFERENCE.set(BackendPreference.AUTO);
        // With AUTO restored, switching off Flowing Fluids' enableMod is what sends the choice
        // back to vanilla.
        FlowingFluidsAPI.getInstance("fluidcompact").getConfig().enableMod = false;
        assertEquals(DrainBackendIds.VANILLA, service.activeBackendFor(level, Fluids.WATER).orElseThrow().id());
    }
}
