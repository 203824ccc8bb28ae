// Stand-in for Minecraft's ServerLevel: a server-side level with game time, scheduled block ticks, ticking block entities and players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private record ScheduledTick(BlockPos pos, Block block) {
    }

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<ScheduledTick, Long> scheduledTicks = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** A block tick already pending for the same position and block is kept as it is. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.putIfAbsent(new ScheduledTick(pos.immutable(), block), gameTime + delay);
    }

    /** Advances game time, runs the block ticks now due (if their block is still there), then the block entity tickers. */
    public void tick() {
        gameTime++;
        List<ScheduledTick> due = scheduledTicks.entrySet().stream()
                .filter(entry -> entry.getValue() <= gameTime)
                .sorted(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .toList();
        // All due ticks run in this one tick, ordered by due time and then by scheduling order,
        // with no cap, whereas Minecraft caps block ticks per level tick and also orders them by
        // priority.
        for (ScheduledTick tick : due) {
            scheduledTicks.remove(tick);
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) {
                tick.block().tick(state, this, tick.pos(), random);
            }
        }
        // Every block entity of every stored chunk ticks here, even in a chunk set unloaded,
        // whereas Minecraft ticks only those in ticking chunks.
        for (BlockEntity blockEntity : allBlockEntities()) {
            if (!blockEntity.isRemoved() && blockEntity.getBlockState().getBlock() instanceof EntityBlock block) {
                tickBlockEntity(block, blockEntity, blockEntity.getType());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockEntity blockEntity, BlockEntityType<T> type) {
        BlockEntityTicker<T> ticker = block.getTicker(this, blockEntity.getBlockState(), type);
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), (T) blockEntity);
        }
    }
}
