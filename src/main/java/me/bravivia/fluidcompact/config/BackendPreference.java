package me.bravivia.fluidcompact.config;

import me.bravivia.fluidcompact.api.DrainBackendIds;

import net.minecraft.resources.ResourceLocation;

/**
 * Which drain backend the config allows.
 */
public enum BackendPreference {
    /** Accepts any backend. */
    AUTO,
    /** Accepts only the Flowing Fluids backend. */
    FLOWING_FLUIDS,
    /** Accepts only the vanilla backend. */
    VANILLA;

    public boolean accepts(ResourceLocation backendId) {
        // The switch has no default, so a new constant without a case will not compile. A null
        // backendId is accepted only by AUTO.
        return switch (this) {
            case AUTO -> true;
            case FLOWING_FLUIDS -> DrainBackendIds.FLOWING_FLUIDS.equals(backendId);
            case VANILLA -> DrainBackendIds.VANILLA.equals(backendId);
        };
    }
}
