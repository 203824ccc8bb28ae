// Stand-in for the other mods' machine blocks (MI, Mekanism, PneumaticCraft, IE): a block whose block entity ticks every level tick.
package net.minecraft.world.level.block;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TickingEntityBlock<E extends BlockEntity> extends Block implements EntityBlock {
    private final BlockEntityType<? extends E> type;
    private final Consumer<E> tick;

    public TickingEntityBlock(BlockEntityType<? extends E> type, Consumer<E> tick) {
        this.type = type;
        this.tick = tick;
    }

    /** Registers a machine as its mod does: the block, its block entity type and its item, under one id. */
    public static <E extends BlockEntity> void registerMachine(String namespace, String path, BlockEntityType<E> type, Consumer<E> tick) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        Registry.register(BuiltInRegistries.BLOCK, id, new TickingEntityBlock<>(type, tick));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, type);
        Registry.register(BuiltInRegistries.ITEM, id, new Item());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return (tickLevel, pos, tickState, blockEntity) -> tick.accept((E) blockEntity);
    }
}
