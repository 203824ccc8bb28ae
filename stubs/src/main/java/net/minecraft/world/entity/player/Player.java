// Stand-in for Minecraft's Player: a position in a level and the survival block reach test.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public abstract class Player {
    private static final double EYE_HEIGHT = 1.62D;
    private static final double BLOCK_INTERACTION_RANGE = 4.5D;

    private final Level level;
    private double x;
    private double y;
    private double z;

    protected Player(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    /** Whether the block's box is within reach (4.5 plus distance) of the player's eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        double reach = BLOCK_INTERACTION_RANGE + distance;
        double dx = gap(x, pos.getX());
        double dy = gap(y + EYE_HEIGHT, pos.getY());
        double dz = gap(z, pos.getZ());
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    private static double gap(double eye, int blockMin) {
        return Math.max(0.0D, Math.max(blockMin - eye, eye - (blockMin + 1)));
    }
}
