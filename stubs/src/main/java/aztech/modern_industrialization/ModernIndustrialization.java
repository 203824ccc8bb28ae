// Stand-in for Modern Industrialization's mod class: registers the electric water pump (block, block entity type, item).
package aztech.modern_industrialization;

import aztech.modern_industrialization.machines.blockentities.ElectricWaterPumpBlockEntity;

import net.minecraft.world.level.block.TickingEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModernIndustrialization implements Runnable {
    public static final BlockEntityType<ElectricWaterPumpBlockEntity> ELECTRIC_WATER_PUMP = new BlockEntityType<>(
            (pos, state) -> new ElectricWaterPumpBlockEntity(ModernIndustrialization.ELECTRIC_WATER_PUMP, pos, state));

    @Override
    public void run() {
        TickingEntityBlock.registerMachine("modern_industrialization", "electric_water_pump", ELECTRIC_WATER_PUMP, ElectricWaterPumpBlockEntity::tick);
    }
}
