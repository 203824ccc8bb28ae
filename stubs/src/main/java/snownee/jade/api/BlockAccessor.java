// Stand-in for Jade's BlockAccessor: the looked-at block entity and the server data sent for it.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class BlockAccessor {
    private final BlockEntity blockEntity;
    private final CompoundTag serverData;

    public BlockAccessor(BlockEntity blockEntity, CompoundTag serverData) {
        this.blockEntity = blockEntity;
        this.serverData = serverData;
    }

    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    public CompoundTag getServerData() {
        return serverData;
    }
}
