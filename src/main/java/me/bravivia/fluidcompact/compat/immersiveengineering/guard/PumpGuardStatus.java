package me.bravivia.fluidcompact.compat.immersiveengineering.guard;

/**
 * Holds the reason the pump guard was disabled, if any.
 */
public final class PumpGuardStatus {

    /**
     * Volatile, so a reason set on one thread is seen by readers on others; the last call wins.
     */
    private static volatile String disabledReason;

    private PumpGuardStatus() {}

    public static void disable(final String reason) {
        PumpGuardStatus.disabledReason = reason;
    }

    /** The reason given to disable, or null when disable has not been called. */
    public static String disabledReason() {
        return PumpGuardStatus.disabledReason;
    }

}
