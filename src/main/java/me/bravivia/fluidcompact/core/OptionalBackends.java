package me.bravivia.fluidcompact.core;

import java.util.Optional;

import me.bravivia.fluidcompact.api.DrainBackend;
import me.bravivia.fluidcompact.core.backend.FlowingFluidsDrainBackend;

import net.neoforged.fml.ModList;

/**
 * Optional runtime backends. Each factory only constructs its backend when the corresponding
 * mod is loaded.
 */
final class OptionalBackends {

    /**
     * This must match the id Flowing Fluids is loaded under, or its backend is never created.
     */
    private static final String FLOWING_FLUIDS_MOD_ID = "flowing_fluids";

    private OptionalBackends() {
    }

    static Optional<DrainBackend> createFlowingFluidsBackend() {
        // Check before constructing, because the backend's constructor calls Flowing Fluids' API
        // classes.
        if (!ModList.get().isLoaded(FLOWING_FLUIDS_MOD_ID)) {
            return Optional.empty();
        }
        return Optional.of(new FlowingFluidsDrainBackend());
    }
}
