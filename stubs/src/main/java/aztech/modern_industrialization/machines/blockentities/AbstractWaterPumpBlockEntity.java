// Stand-in for Modern Industrialization's AbstractWaterPumpBlockEntity: each tick adds water to its tank for every water source among its eight neighbours.
package aztech.modern_industrialization.machines.blockentities;

import aztech.modern_industrialization.inventory.ConfigurableFluidStack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public abstract class AbstractWaterPumpBlockEntity extends BlockEntity {
    private final ConfigurableFluidStack waterTank = new ConfigurableFluidStack(64_000);

    protected AbstractWaterPumpBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Water (mB) made per tick for each neighbouring water source. */
    protected abstract long waterPerSource();

    public ConfigurableFluidStack getWaterTank() {
        return waterTank;
    }

    public void tick() {
        long produced = Math.min(waterTank.getRemainingSpace(), waterPerSource() * getWaterSourceCount());
        if (produced > 0) {
            waterTank.increment(produced);
        }
    }

    private int getWaterSourceCount() {
        int sources = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                FluidState state = level.getFluidState(worldPosition.offset(dx, 0, dz));
                if ((dx != 0 || dz != 0) && state.isSource() && state.getType() == Fluids.WATER) {
                    sources++;
                }
            }
        }
        return sources;
    }
}
