package me.bravivia.fluidcompact.core.backend;

import me.bravivia.fluidcompact.api.DrainBackend;
import me.bravivia.fluidcompact.api.DrainBackendIds;
import me.bravivia.fluidcompact.api.FluidCompactApi;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Drains finite sources through vanilla mechanics: bucket pickup for whole sources and direct
 * block replacement for partial removals. Registered at the lowest priority, so any backend
 * registered at a higher priority overrides it.
 */
public final class VanillaDrainBackend implements DrainBackend {

    /** Lowest priority: runs only when no other backend supports the fluid. */
    private static final int PRIORITY = 0;

    @Override
    public ResourceLocation id() {
        return DrainBackendIds.VANILLA;
    }

    @Override
    public int priority() {
        return PRIORITY;
    }

    @Override
    public boolean supports(ServerLevel level, Fluid fluid) {
        // Vanilla can attempt any fluid; whether the cell actually holds a matching source is
        // checked at drain time.
        return true;
    }

    @Override
    public int drain(ServerLevel level, BlockPos pos, Fluid fluid, int maxLevels) {
        BlockState state = level.getBlockState(pos);
        FluidState fluidState = state.getFluidState();

        // Only true sources of the requested fluid are removable; a source holds 8 levels.
        if (!fluidState.isSource() || !fluidState.getType().isSame(fluid)) {
            return 0;
        }

        // A zero or negative cap drains nothing.
        int take = Math.min(maxLevels, FluidCompactApi.LEVELS_PER_BUCKET);
        if (take <= 0) {
            return 0;
        }

        // Asking for all 8 levels takes the whole-source path.
        boolean partial = take < FluidCompactApi.LEVELS_PER_BUCKET;
        // Blocks that are not LiquidBlock, such as waterlogged ones, cannot be shrunk. There the
        // whole source is removed and 8 is reported, which the service clamps. Example: asked 3,
        // reported 8, counted 3.
        if (partial && state.getBlock() instanceof LiquidBlock && fluid instanceof FlowingFluid flowingFluid) {
            return shrinkSource(level, pos, flowingFluid, take);
        }
        return removeWholeSource(level, pos, state);
    }

    /** Shrinks a source by {@code take} levels, leaving a flowing cell with the remaining levels. */
    private int shrinkSource(ServerLevel level, BlockPos pos, FlowingFluid fluid, int take) {
        // Example: taking 3 leaves a flowing, non-falling cell of level 5.
        int remainingLevels = FluidCompactApi.LEVELS_PER_BUCKET - take;
        BlockState replacement = fluid.getFlowing(remainingLevels, false).createLegacyBlock();
        // Flags 3 notify neighbours and send the change to clients, so the new flowing cell
        // updates.
        level.setBlock(pos, replacement, 3);
        return take;
    }

    /** Removes the source block the way a bucket scoop does. */
    private int removeWholeSource(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof BucketPickup bucketPickup) {
            // An empty stack means nothing was picked up, so 0 levels are reported.
            ItemStack picked = bucketPickup.pickupBlock(null, level, pos, state);
            return picked.isEmpty() ? 0 : FluidCompactApi.LEVELS_PER_BUCKET;
        }
        // Blocks without bucket pickup cannot be drained by this backend.
        return 0;
    }
}
