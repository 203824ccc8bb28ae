package me.bravivia.fluidcompact.api;

/** Levels made available for an intake request after backends ran. */
public record FluidIntakeResult(int requestedLevels, int drainedLevels, boolean managed) {
    /**
     * Reports every requested level as drained, so isFullyServed is always true.
     */
    public static FluidIntakeResult unmanaged(int requestedLevels) {
        return new FluidIntakeResult(requestedLevels, requestedLevels, false);
    }

    /**
     * Also true when both counts are zero.
     */
    public boolean isFullyServed() {
        return drainedLevels >= requestedLevels;
    }
}
