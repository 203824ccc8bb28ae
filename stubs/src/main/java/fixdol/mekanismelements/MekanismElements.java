// Stand-in for Mekanism Elements' mod class: registers seawater and the Seawater Pump (block, block entity type, item).
package fixdol.mekanismelements;

import fixdol.mekanismelements.common.tile.machine.TileEntitySeawaterPump;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.TickingEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class MekanismElements implements Runnable {
    public static final Fluid SEAWATER = new Fluid();
    public static final BlockEntityType<TileEntitySeawaterPump> SEAWATER_PUMP = new BlockEntityType<>(
            (pos, state) -> new TileEntitySeawaterPump(MekanismElements.SEAWATER_PUMP, pos, state));

    @Override
    public void run() {
        Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("mekanismelements", "seawater"), SEAWATER);
        TickingEntityBlock.registerMachine("mekanismelements", "seawater_pump", SEAWATER_PUMP, TileEntitySeawaterPump::tickServer);
    }
}
