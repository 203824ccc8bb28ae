package me.bravivia.fluidcompact.compat.pneumaticcraft;

import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Hooks into PneumaticCraft's fluid pickup so it does not leave infinite water sources behind
 * while Fluid Compact treats water as finite, and remembers the last pickup attempt.
 */
public final class PneumaticPickupBridge {
    private PneumaticPickupBridge() {
    }

    /**
     * A single slot shared by all levels, so each new attempt overwrites the last. The initial
     * values never match a real tick, so nothing counts as attempted before the first note.
     */
    private static long lastPickupPos = Long.MIN_VALUE;
    private static long lastPickupGameTime = -1L;

    /** Records the position and game time of a pickup attempt; server side only. */
    public static void notePickupAttempt(Level level, BlockPos pos) {
        // Client calls are ignored so client ticks cannot overwrite the server's record.
        if (!level.isClientSide()) {
            lastPickupPos = pos.asLong();
            lastPickupGameTime = level.getGameTime();
        }
    }

    /**
     * Whether a pickup was attempted at {@code pos} during the current game tick.
     */
    public static boolean pickupWasAttempted(Level level, BlockPos pos) {
        // True only within the same game tick as the note, for the exact position.
        return lastPickupGameTime == level.getGameTime() && lastPickupPos == pos.asLong();
    }

    /**
     * Replaces PneumaticCraft's read of its {@code dontUpdateInfiniteWaterSources} option:
     * {@code false} while the source block has to be removed, otherwise the option's own value.
     */
    public static Object dontUpdateInfiniteWaterSources(ModConfigSpec.BooleanValue pneumaticCraftOption) {
        // Returning false switches the infinite-water exemption off, so PneumaticCraft removes the
        // source block.
        if (shouldRemoveEverySource()) {
            return false;
        }
        return pneumaticCraftOption.get();
    }

    /** True when compat and the pickup hook are enabled and water is finite; false if the check fails. */
    private static boolean shouldRemoveEverySource() {
        // Before the API is ready, and after any failure below, PneumaticCraft's own option value
        // applies.
        if (!FluidCompactApi.isReady()) {
            return false;
        }
        try {
            boolean forced = FluidCompactCompatConfig.COMPAT_ENABLED.get()
                    && FluidCompactCompatConfig.PNC_PICKUP_ENABLED.get()
                    && FluidCompactApi.service().isFinite(Fluids.WATER);
            if (forced) {
                FluidCompactLog.debugThrottled("pneumaticcraft-pickup",
                        "PneumaticCraft pickup: infinite-water exemption switched off, the source block is removed");
            }
            return forced;
        } catch (RuntimeException | LinkageError exception) {
            FluidCompactLog.errorThrottled("pneumaticcraft-pickup",
                    "PneumaticCraft pickup hook failed", exception);
            return false;
        }
    }
}
