/*
 * Facade handed to automation: it checks whether a fluid is finite, turns an intake request into a
 * result, and looks up the backend for a fluid in a level.
 */
package me.bravivia.fluidcompact.api;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;

/** Server-side intake facade used by automation. */
public interface FiniteFluidService {
    boolean isFinite(Fluid fluid);

    FluidIntakeResult requestIntake(FluidIntakeRequest request);

    Optional<DrainBackend> activeBackendFor(ServerLevel level, Fluid fluid);
}
