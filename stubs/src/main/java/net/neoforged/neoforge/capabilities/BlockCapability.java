// Stand-in for NeoForge's BlockCapability: per block entity type providers of an object (e.g. a fluid handler) looked up by position.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, T>> providers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <BE extends BlockEntity> void registerBlockEntity(BlockEntityType<BE> type, BiFunction<BE, C, T> provider) {
        providers.put(type, (be, context) -> provider.apply((BE) be, context));
    }

    /** What the block entity at {@code pos} provides for {@code context}, or null. */
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BiFunction<BlockEntity, C, T> provider = blockEntity == null ? null : providers.get(blockEntity.getType());
        return provider == null ? null : provider.apply(blockEntity, context);
    }
}
