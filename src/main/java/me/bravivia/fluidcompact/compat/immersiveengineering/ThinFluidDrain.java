package me.bravivia.fluidcompact.compat.immersiveengineering;

import java.util.List;

import me.bravivia.fluidcompact.api.FiniteFluidService;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Hooks the Fluid Pump's source test and its drain, so that a thin layer
 * of finite fluid is drained through FluidCompact's intake instead of
 * being treated as a source.
 *
 * Every hook falls back to the original behaviour when it throws, and
 * stops running once {@link PumpHookHealth} has tripped.
 */
public final class ThinFluidDrain {
    private static final ResourceLocation MACHINE_ID =
            ResourceLocation.fromNamespaceAndPath("immersiveengineering", "fluid_pump");

    private ThinFluidDrain() {
    }

    /**
     * The fluid type the pump sees: a thin layer of finite fluid is
     * reported as its source variant.
     */
    public static Fluid normalizedType(FluidState fluidState) {
        Fluid type = fluidState.getType();
        // Empty states and sources are returned as they are. Only a flowing state of a finite
        // fluid is remapped.
        if (fluidState.isEmpty() || fluidState.isSource() || PumpHookHealth.isTripped()) {
            return type;
        }
        if (!(type instanceof FlowingFluid flowing)) {
            return type;
        }
        // The config and service checks sit inside the try, so a failure there also counts toward
        // tripping the hooks.
        try {
            if (!FluidCompactApi.isReady()
                    || !FluidCompactCompatConfig.COMPAT_ENABLED.get()
                    || !FluidCompactCompatConfig.IE_PUMP_DRAIN_THIN.get()
                    || !FluidCompactApi.service().isFinite(type)) {
                return type;
            }
            // For example, a thin layer of flowing water is reported to the pump as the water
            // source.
            return flowing.getSource();
        } catch (final RuntimeException | LinkageError error) {
            PumpHookHealth.recordFailure(error);
            return type;
        }
    }

    /**
     * Drains a thin layer of finite fluid, or returns null to leave the
     * position to the original drain. Simulation reports the whole layer
     * without touching the world.
     */
    public static FluidStack tryDrain(Level level, BlockPos pos, IFluidHandler.FluidAction action) {
        // Null hands the position back to the original drain. This happens for client-side levels,
        // before the API is ready, and after the hooks trip.
        if (PumpHookHealth.isTripped()
                || !(level instanceof ServerLevel serverLevel)
                || !FluidCompactApi.isReady()) {
            return null;
        }
        try {
            return drainThinLayer(serverLevel, pos, action);
        } catch (final RuntimeException | LinkageError error) {
            PumpHookHealth.recordFailure(error);
            return null;
        }
    }

    private static FluidStack drainThinLayer(ServerLevel level, BlockPos pos, IFluidHandler.FluidAction action) {
        if (!FluidCompactCompatConfig.COMPAT_ENABLED.get() || !FluidCompactCompatConfig.IE_PUMP_DRAIN_THIN.get()) {
            return null;
        }

        FluidState fluidState = level.getFluidState(pos);
        // Full sources are left to the original drain. Only partial layers are handled here.
        if (fluidState.isEmpty() || fluidState.isSource()) {
            return null;
        }
        // Only a plain liquid block is drained here
        if (!(level.getBlockState(pos).getBlock() instanceof LiquidBlock)) {
            return null;
        }

        FiniteFluidService service = FluidCompactApi.service();
        if (!(fluidState.getType() instanceof FlowingFluid flowing)
                || !service.isFinite(flowing)) {
            return null;
        }

        Fluid tankFluid = flowing.getSource();
        int levels = fluidState.getAmount();
        // A simulated drain reports the whole layer without touching the world, e.g. 3 levels
        // report 375 mB. The real drain may take less.
        if (action.simulate()) {
            return new FluidStack(tankFluid, levels * FluidCompactApi.MILLIBUCKETS_PER_LEVEL);
        }
        return takeLevels(level, pos, tankFluid, levels, service);
    }

    private static FluidStack takeLevels(ServerLevel level, BlockPos pos, Fluid tankFluid, int levels,
                                         FiniteFluidService service) {
        // The intake request names only this one position as the area to drain.
        FluidIntakeResult result = service.requestIntake(new FluidIntakeRequest(
                level, pos, MACHINE_ID, tankFluid, levels, List.of(pos.immutable())));
        // An unmanaged request falls back to the original drain. A managed request that drained
        // nothing returns EMPTY instead, so the original drain does not act on it.
        if (!result.managed()) {
            return null;
        }
        int drainedMillibuckets = result.drainedLevels() * FluidCompactApi.MILLIBUCKETS_PER_LEVEL;
        return drainedMillibuckets > 0 ? new FluidStack(tankFluid, drainedMillibuckets) : FluidStack.EMPTY;
    }
}
