package me.bravivia.fluidcompact.core.backend;

import me.bravivia.fluidcompact.api.DrainBackend;
import me.bravivia.fluidcompact.api.DrainBackendIds;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;

import traben.flowing_fluids.api.FlowingFluidsAPI;

/**
 * Drain backend backed by Flowing Fluids' public API. It is only constructed when the mod is
 * loaded, and its priority {@link #PRIORITY} is above the vanilla backend's.
 */
public final class FlowingFluidsDrainBackend implements DrainBackend {

    /**
     * Above the vanilla backend's 0.
     */
    private static final int PRIORITY = 1000;

    private final FlowingFluidsAPI flowingFluidsApi;

    public FlowingFluidsDrainBackend() {
        // The API handle is fetched once, under the "fluidcompact" id, when the backend is
        // constructed.
        this.flowingFluidsApi = FlowingFluidsAPI.getInstance("fluidcompact");
    }

    @Override
    public ResourceLocation id() {
        return DrainBackendIds.FLOWING_FLUIDS;
    }

    @Override
    public int priority() {
        return PRIORITY;
    }

    /**
     * Unsupported fluids make selection move on to the next accepted backend in registry order.
     */
    @Override
    public boolean supports(ServerLevel level, Fluid fluid) {
        // Only when Flowing Fluids is enabled and manages this fluid; otherwise another backend
        // is chosen.
        return flowingFluidsApi.isModEnabled() && flowingFluidsApi.doesModifyThisFluid(fluid);
    }

    @Override
    public int drain(ServerLevel level, BlockPos pos, Fluid fluid, int maxLevels) {
        // The returned count is taken as the levels removed. The service clamps it to what it
        // asked for.
        return flowingFluidsApi.removeFluidAmountFromPos(level, pos, fluid, 1, maxLevels);
    }
}
