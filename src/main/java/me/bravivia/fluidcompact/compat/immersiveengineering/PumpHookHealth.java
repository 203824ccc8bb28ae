package me.bravivia.fluidcompact.compat.immersiveengineering;

import java.util.concurrent.atomic.AtomicInteger;

import me.bravivia.fluidcompact.logging.FluidCompactLog;

/**
 * Counts failures of the pump hooks and switches them off for the session
 * after repeated errors, so the pump falls back to its original behaviour.
 */
public final class PumpHookHealth {
    /** Failures tolerated before the hooks switch themselves off. */
    private static final int MAX_FAILURES = 5;

    /**
     * The counter never resets, so once the hooks trip they stay off until the game restarts.
     */
    private static final AtomicInteger FAILURES = new AtomicInteger();

    private static volatile boolean tripped;

    private PumpHookHealth() {
    }

    public static boolean isTripped() {
        return tripped;
    }

    /**
     * Logged throttled, so a hook that fails on every block under the pump
     * does not flood the log.
     */
    public static void recordFailure(final Throwable error) {
        FluidCompactLog.errorThrottled(
                "immersiveengineering-pump",
                "Immersive Engineering pump hook failed",
                error);
        // Every failure is logged and counted. On the fifth, the hooks trip, and tripping is
        // one-way. Later failures are still logged and counted.
        if (FAILURES.incrementAndGet() >= MAX_FAILURES && !tripped) {
            tripped = true;
            FluidCompactLog.warn(
                    "[immersiveengineering] Fluid Pump hooks switched off for this session "
                            + "after repeated errors; the pump is back to its original behaviour. "
                            + "Update FluidCompact.");
        }
    }
}
