// Stand-in for Alex's Caves' DrainBlock: every second its scheduled tick moves the fluid block above it into the empty cell below.
package com.github.alexmodguy.alexscaves.server.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public class DrainBlock extends Block {
    private static final int INTERVAL = 20;

    /** Starts the tick cycle of a Drain when it is placed. */
    public static void onPlaced(BlockEvent.NeighborNotifyEvent event) {
        if (event.getState().getBlock() instanceof DrainBlock drain && event.getLevel() instanceof ServerLevel level) {
            level.scheduleTick(event.getPos(), drain, INTERVAL);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState above = level.getBlockState(pos.above());
        if (above.getBlock() instanceof LiquidBlock && level.getBlockState(pos.below()).isAir()) {
            level.setBlockAndUpdate(pos.below(), above);
            level.setBlockAndUpdate(pos.above(), Blocks.AIR.defaultBlockState());
        }
        level.scheduleTick(pos, this, INTERVAL);
    }
}
