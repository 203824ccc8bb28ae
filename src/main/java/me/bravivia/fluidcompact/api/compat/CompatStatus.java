package me.bravivia.fluidcompact.api.compat;

/** Observable lifecycle outcome for a compatibility module. */
public enum CompatStatus {
    /**
     * Initial state of every registered module and the default for unknown ids.
     */
    PENDING,
    ACTIVE,
    MISSING_MOD,
    DISABLED,
    FAILED
}
