// Stand-in for Mekanism's mod class: registers the Electric Pump (block, block entity type, item).
package mekanism.common;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.tile.machine.TileEntityElectricPump;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Mekanism implements Runnable {
    public static final BlockEntityType<TileEntityElectricPump> ELECTRIC_PUMP = new BlockEntityType<>(
            (pos, state) -> new TileEntityElectricPump(Mekanism.ELECTRIC_PUMP, pos, state));

    @Override
    public void run() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mekanism", "electric_pump");
        Registry.register(BuiltInRegistries.BLOCK, id, new BlockTile(ELECTRIC_PUMP));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, ELECTRIC_PUMP);
        Registry.register(BuiltInRegistries.ITEM, id, new Item());
    }
}
