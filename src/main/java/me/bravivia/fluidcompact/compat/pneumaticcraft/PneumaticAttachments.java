/*
 * Registers one NeoForge data attachment type in the fluidcompact namespace that holds each Liquid
 * Hopper's pull settings. Hoppers without stored data read HopperPullSettings.DEFAULT, and stored
 * values are saved through HopperPullSettings.CODEC.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Attachment types registered by the PneumaticCraft module.
 */
public final class PneumaticAttachments {
    private PneumaticAttachments() {}

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "fluidcompact");

    /**
     * DeferredHolder resolves only after the register has run, so calling get() before
     * registration throws.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<HopperPullSettings>>
            HOPPER_PULL_SETTINGS = ATTACHMENT_TYPES.register(
                    "hopper_pull_settings",
                    () -> AttachmentType.builder(() -> HopperPullSettings.DEFAULT)
                            .serialize(HopperPullSettings.CODEC)
                            .build());
}
