package me.bravivia.fluidcompact.api;

import net.minecraft.resources.ResourceLocation;

/** Included backend identifiers exposed for compatibility with third-party management code. */
public final class DrainBackendIds {
    /**
     * Identifiers live in the mod namespace, e.g. "fluidcompact:vanilla".
     */
    public static final ResourceLocation VANILLA = ResourceLocation.fromNamespaceAndPath(FluidCompactApi.MOD_ID,
            "vanilla");

    public static final ResourceLocation FLOWING_FLUIDS = ResourceLocation.fromNamespaceAndPath(FluidCompactApi.MOD_ID,
            "flowing_fluids");

    /**
     * Holder for constants only; not instantiable.
     */
    private DrainBackendIds() {}
}
