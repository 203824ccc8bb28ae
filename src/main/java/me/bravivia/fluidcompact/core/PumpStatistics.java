package me.bravivia.fluidcompact.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Cumulative intake history of a pump, stored on the pump block entity as an attachment.
 */
public record PumpStatistics(
        long totalDrainedLevels,
        long completedIntakes,
        long starvedIntakes,
        long lastIntakeGameTime) {

    /**
     * A last intake time of -1 means no intake yet, and isCoolingDown never blocks it.
     */
    public static final PumpStatistics EMPTY = new PumpStatistics(0, 0, 0, -1);

    /**
     * Missing keys decode to the same values as EMPTY, so partial or older data still loads.
     */
    public static final Codec<PumpStatistics> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    Codec.LONG.optionalFieldOf("total_drained_levels", 0L)
                            .forGetter(PumpStatistics::totalDrainedLevels),
                    Codec.LONG.optionalFieldOf("completed_intakes", 0L)
                            .forGetter(PumpStatistics::completedIntakes),
                    Codec.LONG.optionalFieldOf("starved_intakes", 0L)
                            .forGetter(PumpStatistics::starvedIntakes),
                    Codec.LONG.optionalFieldOf("last_intake_game_time", -1L)
                            .forGetter(PumpStatistics::lastIntakeGameTime))
            .apply(instance, PumpStatistics::new));

    /** Statistics after one intake of {@code drainedLevels}; counted as starved unless {@code fullyServed}. */
    public PumpStatistics withIntake(int drainedLevels, boolean fullyServed, long gameTime) {
        // Every intake counts as completed, starved ones included. Example: EMPTY.withIntake(6,
        // false, 100) gives (6, 1, 1, 100).
        return new PumpStatistics(
                totalDrainedLevels + drainedLevels,
                completedIntakes + 1,
                fullyServed ? starvedIntakes : starvedIntakes + 1,
                gameTime);
    }

    /**
     * Whether the pump is still inside its pause between intakes. {@code -1} (never delivered) is
     * never on cooldown.
     */
    public boolean isCoolingDown(long gameTime, int minTicksBetweenIntakes) {
        if (minTicksBetweenIntakes <= 0 || lastIntakeGameTime < 0) {
            return false;
        }
        // Example: last intake at 100 with a minimum of 20 is still cooling down at 119 and free
        // at 120.
        return gameTime - lastIntakeGameTime < minTicksBetweenIntakes;
    }
}
