// Stand-in for Immersive Engineering's mod class: registers the Fluid Pump (block, block entity type, item).
package blusunrize.immersiveengineering;

import blusunrize.immersiveengineering.common.blocks.metal.FluidPumpBlockEntity;

import net.minecraft.world.level.block.TickingEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ImmersiveEngineering implements Runnable {
    public static final BlockEntityType<FluidPumpBlockEntity> FLUID_PUMP = new BlockEntityType<>(
            (pos, state) -> new FluidPumpBlockEntity(ImmersiveEngineering.FLUID_PUMP, pos, state));

    @Override
    public void run() {
        TickingEntityBlock.registerMachine("immersiveengineering", "fluid_pump", FLUID_PUMP, FluidPumpBlockEntity::tickServer);
    }
}
