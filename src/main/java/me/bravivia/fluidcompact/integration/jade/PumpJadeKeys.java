package me.bravivia.fluidcompact.integration.jade;

import net.minecraft.resources.ResourceLocation;

/**
 * Keys of the pump server-data payload, shared between the Jade plugin classes so the server
 * writer and client reader use the same names.
 */
final class PumpJadeKeys {

    static final ResourceLocation PROVIDER_ID = ResourceLocation.fromNamespaceAndPath(
            "fluidcompact", "pump_status");

    /**
     * Keys carry the mod prefix so they stay distinct from other entries in the same payload.
     */
    static final String FINITE = "fluidcompact_finite";
    static final String TOTAL_DRAINED_LEVELS = "fluidcompact_total_drained_levels";
    static final String STARVED_INTAKES = "fluidcompact_starved_intakes";

    private PumpJadeKeys() {
    }
}
