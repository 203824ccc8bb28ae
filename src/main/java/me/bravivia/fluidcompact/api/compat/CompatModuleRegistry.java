/*
 * Keeps compat modules in registration order alongside a status map keyed by id. Registering a
 * module sets its status to PENDING, and callers then move it to other CompatStatus values through
 * updateStatus.
 */
package me.bravivia.fluidcompact.api.compat;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Deterministic, registration-ordered compatibility module catalog. */
public final class CompatModuleRegistry {
    private static final List<CompatModule> MODULES = new CopyOnWriteArrayList<>();
    private static final Map<String, CompatStatus> STATUSES = new ConcurrentHashMap<>();

    private CompatModuleRegistry() {}

    public static synchronized void register(CompatModule module) {
        Objects.requireNonNull(module, "module");
        // The duplicate check and the insert share the class lock, so the same id cannot be added
        // twice by threads that race each other.
        boolean duplicate = MODULES.stream().anyMatch(existing -> existing.id().equals(module.id()));
        if (duplicate) {
            throw new IllegalArgumentException("Compat module already registered: " + module.id());
        }

        MODULES.add(module);
        STATUSES.put(module.id(), CompatStatus.PENDING);
    }

    public static List<CompatModule> snapshot() {
        return List.copyOf(MODULES);
    }

    public static CompatStatus statusOf(String moduleId) {
        // An unknown id reports PENDING rather than null, so callers cannot tell an unregistered
        // id from a registered module that has not run yet.
        return STATUSES.getOrDefault(moduleId, CompatStatus.PENDING);
    }

    public static void updateStatus(String moduleId, CompatStatus status) {
        // The id is not checked against MODULES, so an unknown id gains a status entry but never
        // shows up in snapshot.
        STATUSES.put(moduleId, status);
    }
}
