package me.bravivia.fluidcompact.api;

/**
 * Stable integration point for addons.
 *
 * <p>Call {@link #service()} only after common setup. The service instance may be retained
 * because it cannot be rebound once set.</p>
 */
public final class FluidCompactApi {
    public static final String MOD_ID = "fluidcompact";
    public static final int API_VERSION = 1;

    /** Finite fluid levels contained in one bucket. */
    public static final int LEVELS_PER_BUCKET = 8;

    /**
     * 8 levels times 125 mB gives 1000 mB, one bucket.
     */
    public static final int MILLIBUCKETS_PER_LEVEL = 125;

    /**
     * Volatile so a service bound on one thread is visible to reads on other threads.
     */
    private static volatile FiniteFluidService service;

    private FluidCompactApi() {}

    public static FiniteFluidService service() {
        // Read once into a local so the null check and the return see the same value.
        FiniteFluidService current = service;

        if (current == null) {
            throw new IllegalStateException("FluidCompact API was used before common setup finished");
        }

        return current;
    }

    public static boolean isReady() {
        return service != null;
    }

    /**
     * Binding is allowed once; a second call throws.
     */
    public static void bind(FiniteFluidService newService) {
        if (service != null) {
            throw new IllegalStateException("FluidCompact API is already bound");
        }

        service = newService;
    }
}
