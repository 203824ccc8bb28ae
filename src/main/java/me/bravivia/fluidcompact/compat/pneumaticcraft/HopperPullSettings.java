package me.bravivia.fluidcompact.compat.pneumaticcraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Per-hopper settings of a Liquid Hopper's leftover-water pull, stored on the block entity
 * as a NeoForge data attachment.
 *
 * @param enabled             whether the pull is switched on.
 * @param nextAttemptGameTime game time before which no pull is attempted.
 */
public record HopperPullSettings(boolean enabled, long nextAttemptGameTime) {

    /**
     * Pull switched on with no waiting. Used as the attachment default and whenever a hopper
     * carries no settings.
     */
    public static final HopperPullSettings DEFAULT = new HopperPullSettings(true, 0L);

    /**
     * Missing keys decode to the same values as DEFAULT, so partial data still loads as enabled
     * with no wait.
     */
    public static final Codec<HopperPullSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(HopperPullSettings::enabled),
            Codec.LONG.optionalFieldOf("next_attempt_game_time", 0L)
                    .forGetter(HopperPullSettings::nextAttemptGameTime)
    ).apply(instance, HopperPullSettings::new));

    /**
     * Keeps nextAttemptGameTime, so toggling the switch does not reset a pending wait.
     */
    public HopperPullSettings withEnabled(boolean newEnabled) {
        return new HopperPullSettings(newEnabled, nextAttemptGameTime);
    }
}
