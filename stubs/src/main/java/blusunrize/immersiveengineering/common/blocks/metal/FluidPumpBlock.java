// Stand-in for Immersive Engineering's Fluid Pump block, whose block entity ticks every level tick.
package blusunrize.immersiveengineering.common.blocks.metal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FluidPumpBlock extends Block implements EntityBlock {
    private final BlockEntityType<FluidPumpBlockEntity> type;

    public FluidPumpBlock(BlockEntityType<FluidPumpBlockEntity> type) {
        this.type = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return (tickLevel, pos, tickState, pump) -> ((FluidPumpBlockEntity) pump).tickServer();
    }
}
