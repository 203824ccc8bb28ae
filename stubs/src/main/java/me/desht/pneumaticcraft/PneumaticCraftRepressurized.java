// Stand-in for PneumaticCraft's mod class: registers the Liquid Hopper (block, block entity type, item, tank capability) and the common config.
package me.desht.pneumaticcraft;

import me.desht.pneumaticcraft.common.block.LiquidHopperBlock;
import me.desht.pneumaticcraft.common.block.entity.hopper.LiquidHopperBlockEntity;
import me.desht.pneumaticcraft.common.config.CommonConfig;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;

public final class PneumaticCraftRepressurized implements Runnable {
    public static final BlockEntityType<LiquidHopperBlockEntity> LIQUID_HOPPER = new BlockEntityType<>(
            (pos, state) -> new LiquidHopperBlockEntity(PneumaticCraftRepressurized.LIQUID_HOPPER, pos, state));

    @Override
    public void run() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("pneumaticcraft", "liquid_hopper");
        Registry.register(BuiltInRegistries.BLOCK, id, new LiquidHopperBlock(LIQUID_HOPPER));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, LIQUID_HOPPER);
        Registry.register(BuiltInRegistries.ITEM, id, new Item());
        Capabilities.FluidHandler.BLOCK.registerBlockEntity(LIQUID_HOPPER, (hopper, side) -> hopper.getTank());
        ModList.get().getModContainerById("pneumaticcraft").orElseThrow().registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
    }
}
