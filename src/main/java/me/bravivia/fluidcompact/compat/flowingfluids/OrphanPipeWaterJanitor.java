/*
 * Works through chunks around players over several ticks and turns waterlogged off on matched pipe
 * blocks whose six neighbours hold no water outside other pipes. Each dimension keeps its own FIFO
 * queue of chunk keys. When that queue is empty and a scan is due, startScan fills it, and each
 * post-tick then passes a limited number of chunks through cleanChunk, findOrphans and drainPipe.
 * Queues persist across ticks. A dimension's queue is dropped when a failure occurs, and all
 * queues are cleared when the server stops.
 */
package me.bravivia.fluidcompact.compat.flowingfluids;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.bravivia.fluidcompact.balance.AutoBalance;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Incrementally clears {@code waterlogged=true} from pipes that have no water outside the pipe
 * network, scanning a bounded set of loaded chunks near players.
 */
final class OrphanPipeWaterJanitor {
    private static final int CHUNKS_PER_TICK = 8;

    private final Set<Block> pipes;
    /**
     * A non-empty queue means that dimension's scan is still in progress.
     */
    private final Map<ResourceKey<Level>, LongArrayFIFOQueue> pendingChunks = new HashMap<>();

    private OrphanPipeWaterJanitor(Set<Block> pipes) {
        this.pipes = pipes;
    }

    static void register(Set<Block> pipes) {
        OrphanPipeWaterJanitor janitor = new OrphanPipeWaterJanitor(pipes);
        NeoForge.EVENT_BUS.addListener(janitor::onLevelTick);
        NeoForge.EVENT_BUS.addListener(janitor::onServerStopped);
    }

    private void onServerStopped(ServerStoppedEvent event) {
        pendingChunks.clear();
    }

    /**
     * A new scan is queued only once the previous queue is empty, so a scan runs to its end unless
     * a failure discards it. After a failure the next due scan starts fresh, and repeated errors
     * are throttled in the log.
     */
    private void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        try {
            LongArrayFIFOQueue pending = pendingChunks.get(level.dimension());
            if (pending == null || pending.isEmpty()) {
                if (!isScanDue(level)) return;
                pending = startScan(level);
            }
            cleanPendingChunks(level, pending);
        } catch (RuntimeException ex) {
            pendingChunks.remove(level.dimension());
            FluidCompactLog.errorThrottled("orphan-pipe-janitor", "Orphan pipe water cleanup failed", ex);
        }
    }

    /**
     * Both checks must pass, so a scan is due when game time is a multiple of both numbers. With a
     * base of 100 and a scaled value of 250, scans fall on ticks 500, 1000 and so on.
     */
    private boolean isScanDue(ServerLevel level) {
        int baseInterval = FluidCompactCompatConfig.FF_PIPES_CLEANUP_INTERVAL_TICKS.get();
        if (level.getGameTime() % baseInterval != 0L) return false;
        int tickDivisor = AutoBalance.scaleTicks(level.getServer(), baseInterval);
        return level.getGameTime() % tickDivisor == 0L;
    }

    private LongArrayFIFOQueue startScan(ServerLevel level) {
        // The queue is created even when there are no players, and it then stays empty, so the
        // tick does no work until the next due check.
        LongArrayFIFOQueue pending = pendingChunks.computeIfAbsent(level.dimension(), unused -> new LongArrayFIFOQueue());
        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return pending;

        int radius = FluidCompactCompatConfig.FF_PIPES_CLEANUP_CHUNK_RADIUS.get();
        LongOpenHashSet seen = new LongOpenHashSet();
        // Queue each chunk within the radius of any player once.
        for (ServerPlayer player : players) {
            var center = player.chunkPosition();
            // A radius r gives (2r+1)² chunks per player, for example 25 when r = 2.
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    long key = ChunkPos.asLong(center.x + dx, center.z + dz);
                    if (seen.add(key)) pending.enqueue(key);
                }
            }
        }
        return pending;
    }

    private void cleanPendingChunks(ServerLevel level, LongArrayFIFOQueue pending) {
        int cleaned = 0;
        // The budget shrinks as the server slows but never drops below one. A slowdown of 3 gives
        // 8 / 3 = 2 chunks, and any slowdown above 8 gives 1.
        int budget = Math.max(1, CHUNKS_PER_TICK / AutoBalance.slowdown(level.getServer()));
        while (budget-- > 0 && !pending.isEmpty()) {
            long key = pending.dequeueLong();
            cleaned += cleanChunk(level, ChunkPos.getX(key), ChunkPos.getZ(key));
        }
        if (cleaned > 0) {
            FluidCompactLog.debug("[{}] cleaned {} orphan waterlogged pipe(s) in {}",
                    FlowingFluidsPipesCompatModule.ID, cleaned, level.dimension().location());
        }
    }

    private int cleanChunk(ServerLevel level, int chunkX, int chunkZ) {
        // getChunkNow returns only chunks that are already loaded, so scanning never loads a
        // chunk. Only block entities are inspected, so chunks without any are skipped, and pipe
        // blocks without a block entity are never cleaned.
        var chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
        if (chunk == null || chunk.getBlockEntities().isEmpty()) return 0;
        int cleaned = 0;
        for (BlockPos pos : findOrphans(level, chunk)) cleaned += drainPipe(level, pos);
        return cleaned;
    }

    private List<BlockPos> findOrphans(ServerLevel level, LevelChunk chunk) {
        List<BlockPos> orphans = new ArrayList<>();
        boolean traceHidden = FluidCompactLog.isDebugMode();
        for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
            BlockState state = blockEntity.getBlockState();
            if (traceHidden) traceHiddenFluid(level, state, blockEntity.getBlockPos());
            if (!isWaterloggedPipe(state)) continue;
            // Positions are stored as immutable copies and drained only after the whole chunk has
            // been examined, so no block is changed while the block entity map is being iterated.
            if (!hasWaterOutsidePipes(level, blockEntity.getBlockPos())) orphans.add(blockEntity.getBlockPos().immutable());
        }
        return orphans;
    }

    private void traceHiddenFluid(ServerLevel level, BlockState state, BlockPos pos) {
        // This debug check flags matched pipes whose block state reports no fluid while the level
        // reports one at the same position.
        if (!pipes.contains(state.getBlock()) || !state.getFluidState().isEmpty()) return;
        var actualFluid = level.getFluidState(pos);
        if (!actualFluid.isEmpty()) {
            FluidCompactLog.trace("HIDDEN fluid in pipe block={} pos={} worldFluid={} (block state is empty)",
                    BuiltInRegistries.BLOCK.getKey(state.getBlock()), pos.toShortString(),
                    BuiltInRegistries.FLUID.getKey(actualFluid.getType()));
        }
    }

    private boolean isWaterloggedPipe(BlockState state) {
        return pipes.contains(state.getBlock())
                && state.hasProperty(BlockStateProperties.WATERLOGGED)
                && state.getValue(BlockStateProperties.WATERLOGGED);
    }

    /**
     * Only the six direct neighbours are checked. A neighbour in an unloaded chunk counts as
     * water, so that pipe is kept. Water in neighbouring pipes is ignored, so two adjacent
     * waterlogged pipes with no other water are both drained.
     */
    private boolean hasWaterOutsidePipes(ServerLevel level, BlockPos pipePos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pipePos.relative(direction);
            if (!level.hasChunkAt(neighbour)) return true;
            if (!pipes.contains(level.getBlockState(neighbour).getBlock())
                    && level.getFluidState(neighbour).is(FluidTags.WATER)) return true;
        }
        return false;
    }

    private int drainPipe(ServerLevel level, BlockPos pos) {
        // The state is read again in case it changed after findOrphans, and the position is
        // skipped if it is no longer a waterlogged pipe. Flag 3 sends a block update and syncs
        // clients.
        BlockState current = level.getBlockState(pos);
        if (!isWaterloggedPipe(current)) return 0;
        level.setBlock(pos, current.setValue(BlockStateProperties.WATERLOGGED, false), 3);
        FluidCompactLog.trace("Cleaned orphan pipe water block={} pos={}",
                BuiltInRegistries.BLOCK.getKey(current.getBlock()), pos.toShortString());
        return 1;
    }
}
