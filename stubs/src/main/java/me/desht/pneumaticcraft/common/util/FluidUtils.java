// Stand-in for PneumaticCraft's FluidUtils: picks up a fluid source into a tank, leaving infinite water sources while its option says so.
package me.desht.pneumaticcraft.common.util;

import me.desht.pneumaticcraft.common.config.CommonConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Has only source pickup into a tank, unlike PneumaticCraft's FluidUtils, which holds many more
 * fluid helpers.
 */
public final class FluidUtils {
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    private FluidUtils() {
    }

    /** Moves the source at pos into the tank as 1000 mB; returns what was (or would be) picked up. */
    public static FluidStack tryPickupFluid(IFluidHandler tank, Level level, BlockPos pos, boolean multi, IFluidHandler.FluidAction action) {
        BlockState state = level.getBlockState(pos);
        FluidState fluidState = state.getFluidState();
        FluidStack picked = new FluidStack(fluidState.getType(), 1000);
        if (!fluidState.isSource() || !(state.getBlock() instanceof BucketPickup pickup) || tank.fill(picked, IFluidHandler.FluidAction.SIMULATE) < 1000) {
            return FluidStack.EMPTY;
        }
        if (action.execute()) {
            tank.fill(picked, IFluidHandler.FluidAction.EXECUTE);
            boolean infinite = fluidState.is(FluidTags.WATER) && CommonConfig.dontUpdateInfiniteWaterSources.get() && waterSourcesBeside(level, pos) >= 2;
            if (!infinite) {
                pickup.pickupBlock(null, level, pos, state);
            }
        }
        return picked;
    }

    private static int waterSourcesBeside(Level level, BlockPos pos) {
        int sources = 0;
        for (Direction side : HORIZONTAL) {
            FluidState beside = level.getFluidState(pos.relative(side));
            if (beside.isSource() && beside.is(FluidTags.WATER)) {
                sources++;
            }
        }
        return sources;
    }
}
