/*
 * Immutable intake request. The compact constructor rejects null core fields and a negative level
 * count, and freezes the positions.
 */
package me.bravivia.fluidcompact.api;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;

/** Immutable fluid-intake request emitted by automation. */
public record FluidIntakeRequest(
        ServerLevel level,
        BlockPos machinePos,
        ResourceLocation machineId,
        Fluid fluid,
        int requestedLevels,
        List<BlockPos> sourcePositions) {
    public FluidIntakeRequest {
        Objects.requireNonNull(level, "level");
        Objects.requireNonNull(machinePos, "machinePos");
        Objects.requireNonNull(machineId, "machineId");
        Objects.requireNonNull(fluid, "fluid");

        if (requestedLevels < 0) {
            throw new IllegalArgumentException("requestedLevels must not be negative");
        }

        // A BlockPos can be mutable, so storing the immutable form keeps the caller from moving
        // the recorded machine position afterwards.
        machinePos = machinePos.immutable();
        // List.copyOf throws on a null list or a null element, so sourcePositions needs no
        // separate null check, and the stored list is unmodifiable.
        sourcePositions = List.copyOf(sourcePositions);
    }
}
