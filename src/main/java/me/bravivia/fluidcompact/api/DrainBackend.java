package me.bravivia.fluidcompact.api;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;

/** Optional backend that removes finite fluid levels from the world. */
public interface DrainBackend {
    /** Stable unique backend identifier. */
    ResourceLocation id();

    /** Higher priority backends are evaluated first. */
    int priority();

    /**
     * Reports whether this backend can drain the given fluid in the given level.
     */
    boolean supports(ServerLevel level, Fluid fluid);

    /** Removes up to {@code maxLevels} fluid levels around {@code origin} and returns the removed count. */
    int drain(ServerLevel level, BlockPos origin, Fluid fluid, int maxLevels);
}
