package me.bravivia.fluidcompact.core;

import java.util.Optional;

import me.bravivia.fluidcompact.api.DrainBackend;
import me.bravivia.fluidcompact.api.DrainBackendRegistry;
import me.bravivia.fluidcompact.api.FiniteFluidService;
import me.bravivia.fluidcompact.api.FluidCompactTags;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.api.event.FluidIntakeEvent;
import me.bravivia.fluidcompact.config.FluidCompactConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Default {@link FiniteFluidService}: policy from {@link FluidCompactConfig}, drain via the
 * first accepted backend that supports the fluid. Intakes go through {@link #requestIntake},
 * which posts the pre and post intake events.
 */
public final class FiniteFluidServiceImpl implements FiniteFluidService {

    @Override
    public boolean isFinite(Fluid fluid) {
        // The master switch wins over the per-fluid toggles. With it off, every fluid is unmanaged
        // and no events are posted.
        if (!FluidCompactConfig.ENABLE_FINITE_FLUIDS.get()) {
            return false;
        }
        // Water and lava are checked before the managed tag, so their own toggles decide even when
        // they are also tagged.
        if (fluid.is(FluidTags.WATER)) {
            return FluidCompactConfig.FINITE_WATER.get();
        }
        if (fluid.is(FluidTags.LAVA)) {
            return FluidCompactConfig.FINITE_LAVA.get();
        }
        // Other fluids are finite only when tagged and the tagged-fluids toggle is on.
        return fluid.is(FluidCompactTags.MANAGED_FLUIDS)
                && FluidCompactConfig.FINITE_TAGGED_FLUIDS.get();
    }

    @Override
    public FluidIntakeResult requestIntake(FluidIntakeRequest request) {
        if (!isFinite(request.fluid())) {
            return FluidIntakeResult.unmanaged(request.requestedLevels());
        }

        // Pre listeners may cancel the intake or change the requested levels before anything is
        // drained.
        var pre = new FluidIntakeEvent.Pre(request);
        NeoForge.EVENT_BUS.post(pre);
        // A cancelled intake reports the original request as unmanaged and posts no Post event.
        if (pre.isCanceled()) {
            return FluidIntakeResult.unmanaged(request.requestedLevels());
        }

        var backend = activeBackendFor(request.level(), request.fluid());
        // With no accepted backend supporting the fluid, the intake is unmanaged and no Post event
        // is posted.
        if (backend.isEmpty()) {
            return FluidIntakeResult.unmanaged(request.requestedLevels());
        }

        // Drain the levels as adjusted by Pre listeners, not the original request.
        int requested = pre.getRequestedLevels();
        int drained = drainAcrossSources(backend.get(), request, requested);

        // The result records the adjusted request, so requested minus drained is the shortfall.
        var result = new FluidIntakeResult(requested, drained, true);
        NeoForge.EVENT_BUS.post(new FluidIntakeEvent.Post(request, result));
        return result;
    }

    @Override
    public Optional<DrainBackend> activeBackendFor(ServerLevel level, Fluid fluid) {
        var preference = FluidCompactConfig.BACKEND_PREFERENCE.get();

        // The first backend in registry order that the preference accepts and that supports
        // this fluid wins.
        return DrainBackendRegistry.snapshot().stream()
                .filter(backend -> preference.accepts(backend.id()))
                .filter(backend -> backend.supports(level, fluid))
                .findFirst();
    }

    /**
     * Drains up to {@code levels} from the request's sources in order, returning how many were
     * actually taken. The per-source cap passed to the backend is the levels still needed.
     */
    private int drainAcrossSources(DrainBackend backend, FluidIntakeRequest request, int levels) {
        int remaining = levels;
        for (BlockPos source : request.sourcePositions()) {
            if (remaining <= 0) {
                break;
            }
            int taken = backend.drain(request.level(), source, request.fluid(), remaining);
            // The backend's report is clamped to [0, remaining], so it can neither overdraw nor
            // refund. Example: remaining 5, backend reports 8, 5 are counted.
            remaining -= Math.max(0, Math.min(taken, remaining));
        }
        // The result lies between 0 and levels. A zero or negative request drains nothing and
        // returns 0.
        return levels - remaining;
    }
}
