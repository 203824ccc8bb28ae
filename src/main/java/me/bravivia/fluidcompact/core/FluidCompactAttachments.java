/*
 * Declares a NeoForge deferred register for data attachment types under the fluidcompact
 * namespace, holding one attachment type that stores PumpStatistics. The attachment starts as
 * PumpStatistics.EMPTY (zero counts, last intake time -1) and is saved through
 * PumpStatistics.CODEC.
 */
package me.bravivia.fluidcompact.core;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attachments registered by Fluid Compact.
 */
public final class FluidCompactAttachments {

    /**
     * Attachment types registered here are created only once this register is added to the mod
     * event bus.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister
            .create(NeoForgeRegistries.ATTACHMENT_TYPES, "fluidcompact");

    /** Cumulative intake history of one pump, serialized with its codec. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PumpStatistics>> PUMP_STATISTICS =
            ATTACHMENT_TYPES.register("pump_statistics", () -> AttachmentType
                    .builder(() -> PumpStatistics.EMPTY)
                    .serialize(PumpStatistics.CODEC)
                    .build());

    private FluidCompactAttachments() {
    }
}
