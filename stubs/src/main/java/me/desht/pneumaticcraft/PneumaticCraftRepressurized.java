// Stand-in for PneumaticCraft's mod class: registers the Liquid Hopper (block, block entity type, item, tank capability) and the common config.
package me.desht.pneumaticcraft;

import me.desht.pneumaticcraft.common.block.entity.hopper.LiquidHopperBlockEntity;
import me.desht.pneumaticcraft.common.config.CommonConfig;

import net.minecraft.world.level.block.TickingEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * Only the Liquid Hopper and the common config are registered, unlike PneumaticCraft:
 * Repressurized, which registers far more.
 */
public final class PneumaticCraftRepressurized implements Runnable {
    public static final BlockEntityType<LiquidHopperBlockEntity> LIQUID_HOPPER = new BlockEntityType<>(
            (pos, state) -> new LiquidHopperBlockEntity(PneumaticCraftRepressurized.LIQUID_HOPPER, pos, state));

    @Override
    public void run() {
        TickingEntityBlock.registerMachine("pneumaticcraft", "liquid_hopper", LIQUID_HOPPER, LiquidHopperBlockEntity::tick);
        Capabilities.FluidHandler.BLOCK.registerBlockEntity(LIQUID_HOPPER, (hopper, side) -> hopper.getTank());
        ModList.get().getModContainerById("pneumaticcraft").orElseThrow().registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
    }
}
