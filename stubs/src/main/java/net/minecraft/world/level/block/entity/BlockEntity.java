// Stand-in for Minecraft's BlockEntity: per-position data of a block, carrying NeoForge data attachments.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public class BlockEntity extends AttachmentHolder {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    private boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Marks the chunk unsaved, so the block entity (and its attachments) would be written. */
    public void setChanged() {
        if (level != null) {
            level.getChunkAt(worldPosition).setUnsaved(true);
        }
    }

    /** What the chunk would save: the attachments, through their codecs. */
    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        tag.put("neoforge:attachments", serializeAttachments());
        return tag;
    }

    public void loadWithComponents(CompoundTag tag) {
        if (tag.contains("neoforge:attachments")) deserializeAttachments((CompoundTag) tag.get("neoforge:attachments"));
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }
}
