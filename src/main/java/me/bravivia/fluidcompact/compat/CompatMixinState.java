package me.bravivia.fluidcompact.compat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-module record of whether a compat mixin was applied, written in
 * {@code IMixinConfigPlugin#shouldApplyMixin} and read during compat setup.
 */
public final class CompatMixinState {

    /**
     * Concurrent map because it is written from the mixin plugin and read later during setup,
     * possibly on another thread. Null ids are rejected by ConcurrentHashMap.
     */
    private static final Map<String, Boolean> APPLIED = new ConcurrentHashMap<>();

    private CompatMixinState() {
    }

    public static void record(String moduleId, boolean applied) {
        APPLIED.put(moduleId, applied);
    }

    public static boolean isApplied(String moduleId) {
        // A module the plugin never recorded counts as not applied.
        return APPLIED.getOrDefault(moduleId, false);
    }
}
