package me.bravivia.fluidcompact.compat.pneumaticcraft.network;

import net.minecraft.core.BlockPos;

public final class PneumaticClientState {
    private static volatile long knownPos = Long.MIN_VALUE;
    private static volatile boolean knownEnabled = true;

    private PneumaticClientState() {
    }

    /**
     * Two separate volatile writes, so a reader on another thread may briefly see the new position
     * with the old flag.
     */
    public static void update(BlockPos pos, boolean enabled) {
        knownPos = pos.asLong();
        knownEnabled = enabled;
    }

    public static boolean isEnabled(BlockPos pos) {
        // Only the last reported hopper is remembered; any other position counts as enabled.
        return knownPos != pos.asLong() || knownEnabled;
    }
}
