// Stand-in for PneumaticCraft's LiquidHopperBlock: the Liquid Hopper block, whose block entity ticks every level tick.
package me.desht.pneumaticcraft.common.block;

import me.desht.pneumaticcraft.common.block.entity.hopper.LiquidHopperBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class LiquidHopperBlock extends Block implements EntityBlock {
    private final BlockEntityType<LiquidHopperBlockEntity> type;

    public LiquidHopperBlock(BlockEntityType<LiquidHopperBlockEntity> type) {
        this.type = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return (tickLevel, pos, tickState, hopper) -> ((LiquidHopperBlockEntity) hopper).tick();
    }
}
