// Stand-in for Immersive Engineering's mod class: registers the Fluid Pump (block, block entity type, item).
package blusunrize.immersiveengineering;

import blusunrize.immersiveengineering.common.blocks.metal.FluidPumpBlock;
import blusunrize.immersiveengineering.common.blocks.metal.FluidPumpBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ImmersiveEngineering implements Runnable {
    public static final BlockEntityType<FluidPumpBlockEntity> FLUID_PUMP = new BlockEntityType<>(
            (pos, state) -> new FluidPumpBlockEntity(ImmersiveEngineering.FLUID_PUMP, pos, state));

    @Override
    public void run() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("immersiveengineering", "fluid_pump");
        Registry.register(BuiltInRegistries.BLOCK, id, new FluidPumpBlock(FLUID_PUMP));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, FLUID_PUMP);
        Registry.register(BuiltInRegistries.ITEM, id, new Item());
    }
}
