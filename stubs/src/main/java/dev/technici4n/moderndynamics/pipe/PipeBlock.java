// Stand-in for Modern Dynamics' PipeBlock: a waterloggable pipe block with a block entity.
package dev.technici4n.moderndynamics.pipe;

import dev.technici4n.moderndynamics.ModernDynamics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class PipeBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.WATERLOGGED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ModernDynamics.PIPE_BLOCK_ENTITY.create(pos, state);
    }
}
