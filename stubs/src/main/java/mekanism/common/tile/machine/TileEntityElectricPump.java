// Stand-in for Mekanism's TileEntityElectricPump: pumps the fluid source below it into its tank, removing the source only when shouldPump says so.
package mekanism.common.tile.machine;

import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidStack;

public class TileEntityElectricPump extends TileEntityMekanism {
    public final BasicFluidTank fluidTank = new BasicFluidTank(10_000);

    public TileEntityElectricPump(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected boolean onUpdateServer() {
        BlockPos below = worldPosition.below();
        FluidState state = level.getFluidState(below);
        if (!state.isSource() || fluidTank.getNeeded() < 1000 || !fluidTank.insert(new FluidStack(state.getType(), 1000)).isEmpty()) {
            return false;
        }
        if (shouldPump(level, state.getType())) {
            level.setBlockAndUpdate(below, Blocks.AIR.defaultBlockState());
        }
        return true;
    }

    /** Whether pumping removes the source: water sources are left in place, as water counts as endless. */
    protected boolean shouldPump(Level level, Fluid fluid) {
        return !fluid.is(FluidTags.WATER);
    }
}
