package me.bravivia.fluidcompact.compat.mekanism;

import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidCompactTags;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

/**
 * Compatibility bridge for the Electric Pump of Mekanism.
 *
 * <p>Decides whether the pump should be told to remove the source block of a fluid it pumps.</p>
 *
 * <ul>
 *   <li>{@code true} is returned only on the server side, once the API is ready, the hook is
 *       enabled, the fluid is finite and the switch for that kind of fluid is on. Anything else
 *       leaves Mekanism's own {@code shouldPump} untouched.</li>
 *   <li>Any failure is contained: it is logged through a throttled error log and the pump falls
 *       back to vanilla Mekanism.</li>
 * </ul>
 */
public final class MekanismPumpBridge {
    private MekanismPumpBridge() {
    }

    /**
     * True only forces source removal. False leaves Mekanism's own shouldPump result in place. The
     * client side and an API that is not ready always give false.
     */
    public static boolean shouldForceSourceRemoval(Level level, Fluid fluid) {
        if (level.isClientSide() || !FluidCompactApi.isReady()) {
            return false;
        }

        try {
            return isForced(fluid);
        } catch (RuntimeException | LinkageError error) {
            // Throttled under one fixed key, so a fluid that fails on every pump call does not
            // flood the log.
            FluidCompactLog.errorThrottled(
                    "mekanism-electric-pump",
                    "Mekanism electric pump hook failed for fluid " + BuiltInRegistries.FLUID.getKey(fluid),
                    error);
            return false;
        }
    }

    private static boolean isForced(Fluid fluid) {
        if (!FluidCompactCompatConfig.COMPAT_ENABLED.get() || !FluidCompactCompatConfig.ELECTRIC_PUMP_ENABLED.get()) {
            return false;
        }

        // Only fluids FluidCompact treats as finite are affected.
        if (!FluidCompactApi.service().isFinite(fluid)) {
            return false;
        }

        // Water and lava each have their own switch; other fluids need the managed tag and the
        // tagged-fluids switch.
        if (fluid.is(FluidTags.WATER)) {
            return FluidCompactCompatConfig.ELECTRIC_PUMP_WATER.get();
        }
        if (fluid.is(FluidTags.LAVA)) {
            return FluidCompactCompatConfig.ELECTRIC_PUMP_LAVA.get();
        }
        return fluid.is(FluidCompactTags.MANAGED_FLUIDS)
                && FluidCompactCompatConfig.ELECTRIC_PUMP_TAGGED_FLUIDS.get();
    }
}
