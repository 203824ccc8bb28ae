package me.bravivia.fluidcompact.compat.create;

import me.bravivia.fluidcompact.logging.FluidCompactLog;

import traben.flowing_fluids.api.FlowingFluidsAPI;
import traben.flowing_fluids.config.FFConfig;

/** Reads the runtime Flowing Fluids values that matter to Create's open pipe ends. */
final class CreateFlowingFluidsProbe {
    private CreateFlowingFluidsProbe() {
    }

    /**
     * Logs Flowing Fluids' Create settings through its public API and warns when FluidCompact treats
     * water as finite while {@code create_infinitePipes} is enabled.
     */
    static void report(boolean waterIsFinite) {
        // LinkageError covers Flowing Fluids classes or config fields that are absent at runtime.
        // Failures are only logged and never stop initialization.
        try {
            FFConfig config = FlowingFluidsAPI.getInstance("fluidcompact").getConfig();

            FluidCompactLog.info("[create] Flowing Fluids Create settings: waterWheelMode={} infinitePipes={} waterWheelFlowMaxTickInterval={}",
                    config.create_waterWheelMode, config.create_infinitePipes, config.create_waterWheelFlowMaxTickInterval);

            // The warning needs both conditions. With non-finite water, infinite pipes raise no
            // conflict.
            if (waterIsFinite && config.create_infinitePipes) {
                FluidCompactLog.warn("[create] FluidCompact treats water as finite but Flowing Fluids has create_infinitePipes=true, so Create's open pipe ends still make infinite water. Set it to false in flowing_fluids.json for consistent finite water.");
            }
        } catch (RuntimeException | LinkageError unavailable) {
            // Flowing Fluids may be missing or lack these settings.
            FluidCompactLog.warn("[create] could not read Flowing Fluids' Create settings: {}", unavailable.toString());
        }
    }
}
