/*
 * Logs at trace level each neighbour notification on a matched pipe block in a server level. Each
 * entry records the waterlogged flag, the fluid and amount held by the block state, and the fluid
 * the level reports at that position, so the two can be compared.
 */
package me.bravivia.fluidcompact.compat.flowingfluids;

import java.util.Set;

import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Debug-only tracer that logs every server-side {@link BlockEvent.NeighborNotifyEvent} on a pipe
 * block, with its waterlog flag, block-state fluid and world fluid.
 */
final class PipeUpdateTracer {
    private final Set<Block> pipes;

    private PipeUpdateTracer(Set<Block> pipes) {
        this.pipes = pipes;
    }

    static void register(Set<Block> pipes) {
        PipeUpdateTracer tracer = new PipeUpdateTracer(pipes);
        // The lambda's parameter is typed explicitly so the event bus can tell which event it
        // listens for. This listener is the only holder of the tracer instance.
        NeoForge.EVENT_BUS.addListener((BlockEvent.NeighborNotifyEvent event) -> tracer.onNeighborNotify(event));
    }

    private void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (event.getLevel().isClientSide()) return;
        BlockState state = event.getState();
        if (!pipes.contains(state.getBlock())) return;

        // Pipes without a waterlogged property are logged as false instead of being skipped.
        boolean waterlogged = state.hasProperty(BlockStateProperties.WATERLOGGED)
                && state.getValue(BlockStateProperties.WATERLOGGED);
        FluidCompactLog.trace("Pipe update block={} pos={} waterlogged={} stateFluid={}/{} worldFluid={}",
                BuiltInRegistries.BLOCK.getKey(state.getBlock()),
                event.getPos().toShortString(),
                waterlogged,
                BuiltInRegistries.FLUID.getKey(state.getFluidState().getType()),
                state.getFluidState().getAmount(),
                BuiltInRegistries.FLUID.getKey(event.getLevel().getFluidState(event.getPos()).getType()));
    }
}
