package me.bravivia.fluidcompact.compat.modernindustrialization;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Decides whether a block entity is a Modern Industrialization water pump.
 *
 * <p>Matching is by NAME over the whole superclass chain, so no MI class is referenced directly.
 */
public final class MiPumpTargeting {
    /**
     * This is the dotted binary name, because it is compared against Class.getName().
     */
    private static final String ABSTRACT_WATER_PUMP_CLASS =
            "aztech.modern_industrialization.machines.blockentities"
                    + ".AbstractWaterPumpBlockEntity";

    private MiPumpTargeting() {}

    /** Whether {@code blockEntity} (or any superclass) is an MI Water Pump. */
    public static boolean isWaterPump(final BlockEntity blockEntity) {
        if (blockEntity == null) {
            return false;
        }
        // The walk stops after Object, whose superclass is null, so subclasses of the abstract
        // pump also match. Interfaces are not examined.
        for (Class<?> type = blockEntity.getClass(); type != null; type = type.getSuperclass()) {
            if (ABSTRACT_WATER_PUMP_CLASS.equals(type.getName())) {
                return true;
            }
        }
        return false;
    }
}
