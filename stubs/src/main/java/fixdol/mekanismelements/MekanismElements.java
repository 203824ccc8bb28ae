// Stand-in for Mekanism Elements' mod class: registers seawater and the Seawater Pump (block, block entity type, item).
package fixdol.mekanismelements;

import fixdol.mekanismelements.common.tile.machine.TileEntitySeawaterPump;
import mekanism.common.block.prefab.BlockTile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class MekanismElements implements Runnable {
    public static final Fluid SEAWATER = new Fluid();
    public static final BlockEntityType<TileEntitySeawaterPump> SEAWATER_PUMP = new BlockEntityType<>(
            (pos, state) -> new TileEntitySeawaterPump(MekanismElements.SEAWATER_PUMP, pos, state));

    @Override
    public void run() {
        Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("mekanismelements", "seawater"), SEAWATER);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mekanismelements", "seawater_pump");
        Registry.register(BuiltInRegistries.BLOCK, id, new BlockTile(SEAWATER_PUMP));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, SEAWATER_PUMP);
        Registry.register(BuiltInRegistries.ITEM, id, new Item());
    }
}
