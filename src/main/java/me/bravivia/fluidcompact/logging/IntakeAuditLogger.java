package me.bravivia.fluidcompact.logging;

import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.api.event.FluidIntakeEvent;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Renders intake events into the FluidCompact log file, throttled per machine through
 * {@link FluidCompactLog#debugThrottled}.
 */
public final class IntakeAuditLogger {
    private IntakeAuditLogger() {}

    /**
     * Only writes detail lines: nothing appears unless verbose or debug mode is on.
     */
    public static void onIntake(FluidIntakeEvent.Post event) {
        // Skip building the message when no detail line would be written.
        if (!FluidCompactLog.isDetailLoggingActive()) {
            return;
        }
        FluidIntakeRequest request = event.getRequest();
        FluidIntakeResult result = event.getResult();
        // Throttle key is the machine id plus its position.
        String machine = request.machineId() + "@" + request.machinePos().toShortString();
        // Two positions of the same machine id throttle separately. The key is also logged as
        // machine= so each emitted line shows which machine it came from.
        FluidCompactLog.debugThrottled(machine,
                "Intake machine={} fluid={} requestedLevels={} drainedLevels={} sources={} fullyServed={}",
                machine,
                BuiltInRegistries.FLUID.getKey(request.fluid()),
                result.requestedLevels(),
                result.drainedLevels(),
                request.sourcePositions().size(),
                result.isFullyServed());
    }
}
