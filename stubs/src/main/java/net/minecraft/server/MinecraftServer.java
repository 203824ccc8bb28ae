// Stand-in for Minecraft's MinecraftServer: owns the levels (an overworld), ticks them with level tick events and keeps tick count and average tick time.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final long[] tickTimesNanos = new long[100];
    private int tickCount;

    public MinecraftServer() {
        Bootstrap.bootStrap();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Average over the last 100 ticks (fewer while the server has run fewer). */
    public long getAverageTickTimeNanos() {
        long sum = 0L;
        for (long nanos : tickTimesNanos) {
            sum += nanos;
        }
        return tickCount == 0 ? 0L : sum / Math.min(tickCount, tickTimesNanos.length);
    }

    /** One server tick: every level ticks between its LevelTickEvent.Pre and Post. */
    public void tickServer() {
        long start = System.nanoTime();
        tickCount++;
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        tickTimesNanos[tickCount % tickTimesNanos.length] = System.nanoTime() - start;
    }
}
