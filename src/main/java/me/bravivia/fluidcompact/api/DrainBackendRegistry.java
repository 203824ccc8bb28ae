/*
 * Holds drain backends in a list sorted from highest to lowest priority and rejects a backend
 * whose id is already present. Readers receive an immutable copy.
 */
package me.bravivia.fluidcompact.api;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/** Thread-safe registry for optional drain backends. */
public final class DrainBackendRegistry {
    private static final Comparator<DrainBackend> HIGHEST_PRIORITY_FIRST =
            Comparator.comparingInt(DrainBackend::priority).reversed();

    private static final List<DrainBackend> BACKENDS = new CopyOnWriteArrayList<>();

    private DrainBackendRegistry() {}

    public static synchronized void register(DrainBackend backend) {
        Objects.requireNonNull(backend, "backend");
        // The id check and the insert both run inside the synchronized method, so racing threads
        // cannot both add the same id.
        boolean duplicate = BACKENDS.stream().anyMatch(existing -> existing.id().equals(backend.id()));

        if (duplicate) {
            throw new IllegalArgumentException("Drain backend already registered: " + backend.id());
        }

        // Registration is rare, so the list is kept sorted here rather than on every snapshot.
        BACKENDS.add(backend);
        // The sort is stable, so backends of equal priority keep their registration order:
        // priorities 5, 10 and 5 registered in that order become 10, 5, 5, with the first 5 still
        // ahead of the second.
        BACKENDS.sort(HIGHEST_PRIORITY_FIRST);
    }

    public static List<DrainBackend> snapshot() {
        return List.copyOf(BACKENDS);
    }
}
