// Stand-in for Minecraft's ChainBlock: a plain waterloggable block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ChainBlock extends Block implements SimpleWaterloggedBlock {
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Unlike Minecraft's chain, this has no axis property.
        builder.add(BlockStateProperties.WATERLOGGED);
    }
}
