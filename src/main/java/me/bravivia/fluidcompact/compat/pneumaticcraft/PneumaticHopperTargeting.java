/*
 * Decides whether a block entity is a PneumaticCraft Liquid Hopper by comparing its block's
 * registry id with pneumaticcraft:liquid_hopper. No PneumaticCraft class is referenced.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Identifies PneumaticCraft Liquid Hoppers by the registry id of their block, without
 * referencing PneumaticCraft classes.
 */
public final class PneumaticHopperTargeting {
    private static final ResourceLocation LIQUID_HOPPER_BLOCK_ID =
            ResourceLocation.fromNamespaceAndPath("pneumaticcraft", "liquid_hopper");

    private PneumaticHopperTargeting() {
    }

    public static boolean isLiquidHopper(BlockEntity blockEntity) {
        // A null block entity, or a block registered under any other id, gives false.
        return blockEntity != null
                && LIQUID_HOPPER_BLOCK_ID.equals(BuiltInRegistries.BLOCK.getKey(blockEntity.getBlockState().getBlock()));
    }
}
