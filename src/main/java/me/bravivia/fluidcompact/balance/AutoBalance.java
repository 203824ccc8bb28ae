package me.bravivia.fluidcompact.balance;

import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import net.minecraft.server.MinecraftServer;

/** Process-wide finite-fluid slowdown derived from recent server tick durations. */
public final class AutoBalance {
    private static final long REFRESH_INTERVAL_TICKS = 20L;
    private static final double NANOS_PER_MILLI = 1_000_000.0D;

    /**
     * Starts at 1, which means no slowdown.
     */
    private static volatile int cachedSlowdown = 1;
    private static volatile long refreshedAtTick = Long.MIN_VALUE;

    private AutoBalance() {}

    /** Returns 1 at target MSPT and {@code ceil(MSPT / target)} above it, capped by config. */
    public static int slowdown(MinecraftServer server) {
        if (!FluidCompactCompatConfig.AUTO_BALANCED_ENABLED.get()) return 1;

        long tick = server.getTickCount();

        // Long.MIN_VALUE marks a cache that was never filled.
        boolean fresh = refreshedAtTick != Long.MIN_VALUE
                && tick >= refreshedAtTick && tick - refreshedAtTick < REFRESH_INTERVAL_TICKS;
        // Recomputed at most once every 20 ticks; a tick count below the stored tick forces a
        // recompute.
        if (fresh) return cachedSlowdown;

        cachedSlowdown = computeSlowdown(server);
        refreshedAtTick = tick;

        return cachedSlowdown;
    }

    /** Scales a base delay by the current slowdown with saturating arithmetic. */
    public static int scaleTicks(MinecraftServer server, int baseTicks) {
        // The multiply is done in long so large delays saturate, e.g. Integer.MAX_VALUE * 2
        // becomes Integer.MAX_VALUE.
        long scaled = (long) baseTicks * slowdown(server);
        return (int) Math.min(scaled, Integer.MAX_VALUE);
    }

    private static int computeSlowdown(MinecraftServer server) {
        // The server reports nanoseconds; dividing by 1,000,000 gives milliseconds.
        double averageMillis = server.getAverageTickTimeNanos() / NANOS_PER_MILLI;
        double targetMillis = targetMillis();

        // At or below target there is no slowdown.
        if (averageMillis <= targetMillis) return 1;

        // Example: a 120 ms average against a 50 ms target gives ceil(2.4) = 3.
        int factor = (int) Math.ceil(averageMillis / targetMillis);
        return Math.min(factor, FluidCompactCompatConfig.AUTO_BALANCED_MAX_SLOWDOWN.get());
    }

    private static double targetMillis() {
        double configured = FluidCompactCompatConfig.AUTO_BALANCED_TARGET_MSPT.get();

        // When following is off, only the configured target is used.
        if (!FluidCompactCompatConfig.AUTO_BALANCED_FOLLOW_FLOWING_FLUIDS.get()) return configured;

        // Prefer the active Flowing Fluids response curve only when it is enabled at runtime.
        return FlowingFluidsBalanceProbe.targetMillis().orElse(configured);
    }
}
