// Stand-in for Mekanism's mod class: registers the Electric Pump (block, block entity type, item).
package mekanism.common;

import mekanism.common.tile.machine.TileEntityElectricPump;

import net.minecraft.world.level.block.TickingEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Mekanism implements Runnable {
    public static final BlockEntityType<TileEntityElectricPump> ELECTRIC_PUMP = new BlockEntityType<>(
            (pos, state) -> new TileEntityElectricPump(Mekanism.ELECTRIC_PUMP, pos, state));

    @Override
    public void run() {
        TickingEntityBlock.registerMachine("mekanism", "electric_pump", ELECTRIC_PUMP, TileEntityElectricPump::tickServer);
    }
}
