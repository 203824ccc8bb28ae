package me.bravivia.fluidcompact.core;

import me.bravivia.fluidcompact.FluidCompact;
import me.bravivia.fluidcompact.api.DrainBackendRegistry;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.core.backend.VanillaDrainBackend;

/**
 * Runtime wiring. The Flowing Fluids backend is only created when that mod is loaded; without
 * it, Fluid Compact uses the vanilla backend only.
 */
public final class FluidCompactBootstrap {

    private FluidCompactBootstrap() {
    }

    public static void initialize() {
        // Lowest-priority fallback backend.
        DrainBackendRegistry.register(new VanillaDrainBackend());

        // When Flowing Fluids is absent this is empty, so nothing is registered or logged.
        OptionalBackends.createFlowingFluidsBackend().ifPresent(backend -> {
            DrainBackendRegistry.register(backend);
            FluidCompact.LOGGER.info("Flowing Fluids detected: finite fluids will be drained through its API");
        });

        // The service is bound last, so backend lookups from the first intake onward see every
        // registered backend.
        FluidCompactApi.bind(new FiniteFluidServiceImpl());
    }
}
