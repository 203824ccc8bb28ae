// Stand-in for Immersive Engineering's Utils: draining a fluid source block as 1000 mB, and the fluid a position holds.
package blusunrize.immersiveengineering.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class Utils {
    private Utils() {
    }

    /** A source that a bucket could take gives 1000 mB (and is taken on EXECUTE); anything else nothing. */
    public static FluidStack drainFluidBlock(Level level, BlockPos pos, IFluidHandler.FluidAction action) {
        BlockState state = level.getBlockState(pos);
        FluidState fluidState = state.getFluidState();
        if (!fluidState.isSource() || !(state.getBlock() instanceof BucketPickup pickup)) {
            return FluidStack.EMPTY;
        }
        if (action.execute()) {
            pickup.pickupBlock(null, level, pos, state);
        }
        return new FluidStack(fluidState.getType(), 1000);
    }

    public static Fluid getRelatedFluid(Level level, BlockPos pos) {
        return level.getFluidState(pos).getType();
    }
}
