// Stand-in for Minecraft's LevelChunk: the block states and block entities of one chunk, with its loaded and unsaved flags.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Long2ObjectOpenHashMap<BlockState> states = new Long2ObjectOpenHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private boolean loaded = true;
    private boolean unsaved;

    public LevelChunk() {
        states.defaultReturnValue(Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.get(pos.asLong());
    }

    /** Returns the state that was there before. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // Returns the old state even if unchanged, where Minecraft returns null; an absent
        // position yields air through the map default.
        return state.isAir() ? states.remove(pos.asLong()) : states.put(pos.asLong(), state);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
