package me.bravivia.fluidcompact.compat.immersiveengineering;

import java.util.List;

import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Rules that keep the Fluid Pump from turning a finite fluid into a source
 * and from placing cobblestone where it works on a finite fluid.
 */
public final class FinitePumpRules {
    private FinitePumpRules() {
    }

    /**
     * Wraps {@code FluidState.canConvertToSource}: while the finite pump
     * option is on, a finite fluid never counts as convertible.
     */
    public static boolean mayConvertToSource(FluidState fluidState, Level level, BlockPos pos) {
        // The hook can only turn true into false, never false into true. The original answer is
        // returned unchanged when it is false, when the hooks have tripped, or when the check
        // throws.
        boolean originalAnswer = fluidState.canConvertToSource(level, pos);
        if (!originalAnswer || PumpHookHealth.isTripped()) {
            return originalAnswer;
        }
        try {
            // This is true when compat or the finite pump option is off or the fluid is not finite.
            return !FluidCompactCompatConfig.COMPAT_ENABLED.get()
                    || !FluidCompactCompatConfig.IE_PUMP_FINITE.get() || !isFinite(fluidState);
        } catch (final RuntimeException | LinkageError error) {
            PumpHookHealth.recordFailure(error);
            return originalAnswer;
        }
    }

    /**
     * The last position of the pump's work list when it holds a finite
     * fluid, or null.
     */
    public static BlockPos finiteDrainTarget(Level level, List<BlockPos> workList) {
        // Only the last entry of the work list is checked. Null means no position is recorded for
        // skipping cobblestone. The list itself must not be null.
        if (PumpHookHealth.isTripped() || level == null || workList.isEmpty()) {
            return null;
        }
        try {
            if (!FluidCompactCompatConfig.COMPAT_ENABLED.get() || !FluidCompactCompatConfig.IE_PUMP_NO_COBBLE.get()) {
                return null;
            }
            BlockPos target = workList.get(workList.size() - 1);
            if (!isFinite(level.getFluidState(target))) {
                return null;
            }
            // An immutable copy is returned, so a mutable position the caller keeps reusing cannot
            // change the stored target.
            return target.immutable();
        } catch (final RuntimeException | LinkageError error) {
            PumpHookHealth.recordFailure(error);
            return null;
        }
    }

    /**
     * Whether the pump should place no cobblestone at the position: either
     * it just took finite fluid there, or the fluid it pumps is finite.
     */
    public static boolean shouldSkipCobble(BlockPos finiteDrainTarget,
                                           BlockPos cobblePos, Fluid pumpedFluid) {
        if (PumpHookHealth.isTripped()) {
            return false;
        }
        try {
            boolean tookFiniteFluidHere = finiteDrainTarget != null && finiteDrainTarget.equals(cobblePos);
            // The pumped fluid is only checked when the position did not already match. Either
            // reason alone is enough to skip the cobblestone.
            boolean pumpingFiniteFluid = !tookFiniteFluidHere && pumpsFiniteFluid(pumpedFluid);
            // This logs only while detail logging is active, and it is throttled under one key, so
            // a busy pump does not flood the log.
            if ((tookFiniteFluidHere || pumpingFiniteFluid) && FluidCompactLog.isDetailLoggingActive()) {
                FluidCompactLog.debugThrottled(
                        "immersiveengineering-no-cobble",
                        "[immersiveengineering] Fluid Pump: no cobblestone placed at {} ({})",
                        cobblePos.toShortString(),
                        tookFiniteFluidHere
                                ? "finite fluid taken"
                                : "block already empty, pump works on a finite fluid");
            }
            return tookFiniteFluidHere || pumpingFiniteFluid;
        } catch (final RuntimeException | LinkageError error) {
            PumpHookHealth.recordFailure(error);
            return false;
        }
    }

    private static boolean pumpsFiniteFluid(Fluid pumpedFluid) {
        // A null or empty fluid counts as not finite. So does any fluid while the API is not
        // ready.
        return pumpedFluid != null
                && pumpedFluid != Fluids.EMPTY
                && FluidCompactCompatConfig.COMPAT_ENABLED.get()
                && FluidCompactCompatConfig.IE_PUMP_NO_COBBLE.get()
                && FluidCompactApi.isReady()
                && FluidCompactApi.service().isFinite(pumpedFluid);
    }

    private static boolean isFinite(FluidState fluidState) {
        // An empty state is never finite. Before the API is ready, nothing is.
        return !fluidState.isEmpty()
                && FluidCompactApi.isReady()
                && FluidCompactApi.service().isFinite(fluidState.getType());
    }
}
