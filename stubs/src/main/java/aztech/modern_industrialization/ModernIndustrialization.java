// Stand-in for Modern Industrialization's mod class: registers the electric water pump (block, block entity type, item).
package aztech.modern_industrialization;

import aztech.modern_industrialization.machines.MachineBlock;
import aztech.modern_industrialization.machines.blockentities.ElectricWaterPumpBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModernIndustrialization implements Runnable {
    public static final BlockEntityType<ElectricWaterPumpBlockEntity> ELECTRIC_WATER_PUMP = new BlockEntityType<>(
            (pos, state) -> new ElectricWaterPumpBlockEntity(ModernIndustrialization.ELECTRIC_WATER_PUMP, pos, state));

    @Override
    public void run() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("modern_industrialization", "electric_water_pump");
        Registry.register(BuiltInRegistries.BLOCK, id, new MachineBlock(ELECTRIC_WATER_PUMP));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, ELECTRIC_WATER_PUMP);
        Registry.register(BuiltInRegistries.ITEM, id, new Item());
    }
}
