package me.bravivia.fluidcompact.api.compat;

/** One mod-specific compatibility integration. */
public interface CompatModule {
    /** Stable unique identifier of this module. */
    String id();

    /** Mod id that must be loaded before this module may initialize. */
    String modId();

    /**
     * Human-readable name; id() is what must be unique.
     */
    String displayName();

    /** Sets up the integration. */
    void initialize();
}
