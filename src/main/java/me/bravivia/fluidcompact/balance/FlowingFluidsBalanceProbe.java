/*
 * Reads the Flowing Fluids runtime config to give AutoBalance a target tick time. It returns empty
 * when that mod's automatic performance mode is off or its API cannot be reached.
 */
package me.bravivia.fluidcompact.balance;

import java.util.OptionalDouble;

import me.bravivia.fluidcompact.FluidCompact;

import traben.flowing_fluids.api.FlowingFluidsAPI;
import traben.flowing_fluids.config.FFConfig;

final class FlowingFluidsBalanceProbe {
    private static final double MILLIS_PER_TICK_AT_FULL_SPEED = 50.0D;

    private FlowingFluidsBalanceProbe() {}

    static OptionalDouble targetMillis() {
        try {
            FFConfig flowingFluidsConfig = FlowingFluidsAPI.getInstance(FluidCompact.MODID).getConfig();
            if (flowingFluidsConfig.autoPerformanceMode == FFConfig.AutoPerformance.OFF) return OptionalDouble.empty();

            // The multiplier scales the 50 ms full-speed tick, so a multiplier of 1.5 gives a 75
            // ms target.
            return OptionalDouble.of(
                    MILLIS_PER_TICK_AT_FULL_SPEED * flowingFluidsConfig.autoPerformanceMSPTargetMultiplier);
        } catch (RuntimeException | LinkageError unavailable) {
            // The optional integration must not obstruct FluidCompact startup or server ticking.
            return OptionalDouble.empty();
        }
    }
}
