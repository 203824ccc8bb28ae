// Stand-in for Mekanism Elements' TileEntitySeawaterPump: while standing on water, makes 250 mB of seawater a tick into its tank.
package fixdol.mekanismelements.common.tile.machine;

import fixdol.mekanismelements.MekanismElements;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public class TileEntitySeawaterPump extends TileEntityMekanism {
    public final BasicFluidTank fluidTank = new BasicFluidTank(10_000);

    public TileEntitySeawaterPump(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected boolean onUpdateServer() {
        int amount = Math.min(fluidTank.getNeeded(), 250);
        if (amount <= 0 || !level.getFluidState(worldPosition.below()).is(FluidTags.WATER)) {
            return false;
        }
        fluidTank.insert(new FluidStack(MekanismElements.SEAWATER, amount));
        return true;
    }
}
