// Stand-in for Minecraft's ServerChunkCache: hands out a level's chunks that are loaded, never loading one.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        LevelChunk chunk = level.getChunk(chunkX, chunkZ);
        return chunk.isLoaded() ? chunk : null;
    }
}
